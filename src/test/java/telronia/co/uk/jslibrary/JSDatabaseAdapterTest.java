/*
 * Exercises the database adapter on a colours table through open, insert, query, update, delete,
 * table recreation and upgrade. ColourAdapter sets the name, version, table, SQL and columns
 * before open is called. Rows are passed as ordered column/value pairs, and the helpers here read
 * and close the cursors the adapter returns.
 */
package telronia.co.uk.jslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JSDatabaseAdapterTest {

	/** A caller's adapter for a table of named colours. */
	private static class ColourAdapter extends JSDatabaseAdapter {
		ColourAdapter(int version) {
			super(RuntimeEnvironment.getApplication());
			setDatabaseName("colours.db");
			setDatabaseVersion(version);
			setDatabaseTable("colours");
			setDatabaseCreate("create table colours (_id integer primary key autoincrement, name text, colour text)");
			setDatabaseCreateTable("create table if not exists colours (_id integer primary key autoincrement, name text, colour text)");
			setColumnNames(new String[] { "_id", "name", "colour" });
		}
	}

	/**
	 * The pairs keep column order, and the index 0 passed to the unique inserts below picks the
	 * name pair.
	 */
	private static List<SimpleEntry<String, String>> row(String name, String colour) {
		return Arrays.asList(new SimpleEntry<>("name", name), new SimpleEntry<>("colour", colour));
	}

	/**
	 * Joins column 1, the name, of each row in cursor order, then closes the cursor.
	 */
	private static String names(Cursor cursor) {
		StringBuilder names = new StringBuilder();
		while (cursor.moveToNext()) {
			names.append(cursor.getString(1)).append(' ');
		}
		cursor.close();
		return names.toString().trim();
	}

	/**
	 * A select * cursor lists every column, so getColumnIndex shows whether an upgrade added one.
	 */
	private static boolean hasColumn(JSDatabaseAdapter adapter, String column) {
		Cursor cursor = adapter.getDataRaw("select * from colours", null);
		boolean found = cursor.getColumnIndex(column) >= 0;
		cursor.close();
		return found;
	}

	@Test
	public void createInsertQueryUpdateDeleteRecreate() {
		JSDatabaseAdapter adapter = new ColourAdapter(1).open();
		long skyId = adapter.insertData(row("sky", "blue"));
		adapter.insertData(row("grass", "green"));
		adapter.insertData(row("sea", "blue"));

		assertEquals("grass", names(adapter.getData("colour = 'green'")));
		assertEquals("grass sea sky", names(adapter.getData(null, "name")));
		// The third argument gives one row per distinct colour: three rows with blue and green
		// give 2.
		assertEquals(2, adapter.getData(null, null, "colour").getCount());
		Cursor count = adapter.getDataRaw("select count(*) from colours where colour = ?", new String[] { "blue" });
		count.moveToFirst();
		assertEquals(2, count.getInt(0));

		// Sky is renamed night by its id and grass renamed lawn by a where clause, so ordered by
		// name the rows read lawn, night, sea.
		adapter.updateData(row("night", "black"), (int) skyId);
		adapter.updateData(row("lawn", "green"), "name = 'grass'");
		assertEquals("lawn night sea", names(adapter.getData(null, "name")));

		// Only sea is still blue, because sky became black.
		adapter.deleteData("colour = 'blue'");
		assertEquals("night lawn", names(adapter.getData(null)));

		adapter.recreateTable();
		assertEquals(0, adapter.getData(null).getCount());
		adapter.close();
	}

	@Test
	public void insertUniqueRefusesDuplicateAndInsertOrUpdateUpdatesIt() {
		JSDatabaseAdapter adapter = new ColourAdapter(1).open();
		// The apostrophe in O'Neil checks that the duplicate lookup copes with a quote in the
		// value. A second row with that name returns -1.
		long id = adapter.insertUniqueData(row("O'Neil", "red"), 0);
		assertTrue(id > 0);
		assertEquals(-1, adapter.insertUniqueData(row("O'Neil", "pink"), 0));

		// Called with an existing name, insertOrUpdate updates that row and returns its id,
		// keeping one row. A new name inserts a row with a higher id.
		assertEquals(id, adapter.insertOrUpdate(row("O'Neil", "blue"), 0));
		Cursor found = adapter.getData("_id = " + id);
		found.moveToFirst();
		assertEquals("blue", found.getString(2));
		assertEquals(1, adapter.getData(null).getCount());
		assertTrue(adapter.insertOrUpdate(row("Ann", "gold"), 0) > id);
		adapter.close();
	}

	@Test
	public void secondOpenRunsRecreateSql() {
		new ColourAdapter(1).open().close();
		// The file stays at version 1 after the table is dropped, so the next open has no create
		// or upgrade step to run and must rely on the create-if-not-exists SQL.
		SQLiteDatabase database = RuntimeEnvironment.getApplication().openOrCreateDatabase("colours.db", 0, null);
		database.execSQL("drop table colours");
		database.close();

		JSDatabaseAdapter adapter = new ColourAdapter(1).open();
		assertTrue(adapter.insertData(row("sky", "blue")) > 0);
		adapter.close();
	}

	@Test
	public void upgradeRunsSingleScriptOrEachNewerStep() {
		new ColourAdapter(1).open().close();

		ColourAdapter single = new ColourAdapter(2);
		// A single upgrade script runs when opening moves the version from 1 to 2.
		single.setDatabaseUpgrade("alter table colours add column size integer");
		single.open();
		assertTrue(hasColumn(single, "size"));
		single.close();

		// From version 2, only the step for version 3 runs; the step for 2 would fail again.
		ColourAdapter stepwise = new ColourAdapter(3);
		stepwise.setDatabaseUpgradeMulti(new String[] { "alter table colours add column size integer",
				"alter table colours add column shape text" }, new int[] { 2, 3 });
		stepwise.open();
		assertTrue(hasColumn(stepwise, "shape"));
		stepwise.close();
	}
}
