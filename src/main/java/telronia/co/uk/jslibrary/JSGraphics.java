package telronia.co.uk.jslibrary;

import android.graphics.Point;

/**
 * A shape given by its points, whose edges can be tested against another shape's.
 */
public interface JSGraphics {

	boolean intersects(JSGraphics objectToCheck);

	Point[] getPoints();
}
