/*
 * Device stand-in for the tests and the start: Robolectric's equalizer reports no presets and a
 * level range of [0, 0]. This one gives six bands, one more than the screen has sliders, a level
 * range of -1500..1500 mB, a frequency range each, three named presets, and applies a preset's
 * levels to the bands as a device does.
 */
package telronia.co.uk.jslibrary;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Optional;

@Implements(Equalizer.class)
public class ShadowDeviceEqualizer extends ShadowEqualizer {

	private static final int PARAM_NUM_BANDS = 0;
	private static final int PARAM_LEVEL_RANGE = 1;
	private static final int PARAM_BAND_LEVEL = 2;
	private static final int PARAM_BAND_FREQ_RANGE = 4;
	private static final int PARAM_CURRENT_PRESET = 6;
	private static final int PARAM_NUM_PRESETS = 7;
	private static final int PARAM_PRESET_NAME = 8;

	private static final String[] PRESET_NAMES = { "Normal", "Bass", "Treble" };
	private static final short[][] PRESET_LEVELS = { { 0, 0, 0, 0, 0, 0 },
			{ 900, 600, 0, -300, -600, -900 }, { -600, -300, 0, 600, 900, 900 } };
	// Band edges in milliHertz: band n runs from edge n to edge n + 1.
	private static final int[] BAND_EDGES = { 30000, 120000, 460000, 1800000,
			7000000, 14000000, 20000000 };

	private static ByteBuffer buffer(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
	}

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
		ByteBuffer param = key.duplicate().order(ByteOrder.nativeOrder());
		switch (param.getInt(0)) {
		case PARAM_NUM_BANDS:
			return Optional.of(buffer(2).putShort(0, (short) (BAND_EDGES.length - 1)));
		case PARAM_LEVEL_RANGE:
			return Optional.of(buffer(4).putShort(0, (short) -1500).putShort(2, (short) 1500));
		case PARAM_BAND_LEVEL:
			return Optional.of(buffer(2).putShort(0, (short) 0));
		case PARAM_BAND_FREQ_RANGE:
			int band = param.getInt(4);
			return Optional.of(buffer(8).putInt(0, BAND_EDGES[band]).putInt(4, BAND_EDGES[band + 1]));
		case PARAM_NUM_PRESETS:
			return Optional.of(buffer(2).putShort(0, (short) PRESET_NAMES.length));
		case PARAM_PRESET_NAME:
			byte[] name = PRESET_NAMES[param.getInt(4)].getBytes(StandardCharsets.ISO_8859_1);
			return Optional.of(ByteBuffer.wrap(Arrays.copyOf(name, name.length + 1)));
		default:
			return super.getDefaultParameter(key);
		}
	}

	@Override
	@Implementation
	protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
		ByteBuffer paramBuffer = ByteBuffer.wrap(param).order(ByteOrder.nativeOrder());
		if (paramBuffer.getInt(0) == PARAM_CURRENT_PRESET) {
			short[] levels = PRESET_LEVELS[ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0)];
			for (int band = 0; band < levels.length; band++) {
				byte[] bandParam = buffer(8).putInt(0, PARAM_BAND_LEVEL).putInt(4, band).array();
				super.native_setParameter(8, bandParam, 2, buffer(2).putShort(0, levels[band]).array());
			}
		}
		return super.native_setParameter(psize, param, vsize, value);
	}
}
