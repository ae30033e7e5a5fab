/*
 * Checks edge intersection between lines, triangles and squares, each built from points by the
 * helpers here. The cases pair a shape with one that crosses it and one set well apart.
 */
package telronia.co.uk.jslibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSGraphicsTest {

	private static JSGraphicsLine line(int x1, int y1, int x2, int y2) {
		return new JSGraphicsLine(new Point(x1, y1), new Point(x2, y2));
	}

	private static JSGraphicsTriangle triangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		return new JSGraphicsTriangle(new Point(x1, y1), new Point(x2, y2), new Point(x3, y3));
	}

	/**
	 * Corners are passed in the order left-top, right-top, left-bottom, right-bottom.
	 */
	private static JSGraphicsSquare square(int left, int top, int right, int bottom) {
		return new JSGraphicsSquare(new Point(left, top), new Point(right, top), new Point(left, bottom),
				new Point(right, bottom));
	}

	@Test
	public void lineAgainstLine() {
		JSGraphicsLine diagonal = line(0, 0, 10, 10);
		assertTrue(diagonal.intersects(line(0, 10, 10, 0)));
		assertTrue(diagonal.lineIntersects(0, 10, 10, 0));
		assertFalse(diagonal.lineIntersects(20, 0, 30, 5));
		// This line runs parallel to the diagonal and offset from it, so they never meet.
		assertFalse(diagonal.lineIntersects(new Point(0, 5), new Point(5, 10)));
		// The lines are collinear and overlap from (2,2) to (10,10), and that overlap counts as an
		// intersection.
		assertTrue(diagonal.lineIntersects(new Point(2, 2), new Point(20, 20)));
	}

	@Test
	public void triangleAgainstTriangle() {
		JSGraphicsTriangle base = triangle(0, 0, 10, 0, 5, 10);
		// The edge from (10,-5) to (5,5) crosses the base edge at (7.5,0).
		assertTrue(base.intersects(triangle(5, 5, 15, 5, 10, -5)));
		assertFalse(base.intersects(triangle(20, 20, 30, 20, 25, 30)));
	}

	@Test
	public void squareAgainstTriangleThroughEachSide() {
		JSGraphicsSquare box = square(0, 0, 10, 10);
		// Each triangle pokes one vertex across a different side of the box: left, right, top,
		// then bottom.
		assertTrue(box.intersects(triangle(-2, 4, 2, 5, -2, 6)));
		assertTrue(box.intersects(triangle(12, 4, 8, 5, 12, 6)));
		assertTrue(box.intersects(triangle(4, -2, 5, 2, 6, -2)));
		assertTrue(box.intersects(triangle(4, 12, 5, 8, 6, 12)));
		assertFalse(box.intersects(triangle(20, 20, 30, 20, 25, 30)));
	}

	@Test
	public void squareAgainstLine() {
		JSGraphicsSquare box = square(0, 0, 10, 10);
		assertTrue(box.intersects(line(-5, 5, 5, 5)));
		assertFalse(box.intersects(line(20, 0, 30, 10)));
	}

	@Test
	public void squareAgainstSquare() {
		JSGraphicsSquare box = square(0, 0, 10, 10);
		assertTrue(box.intersects(square(5, 5, 15, 15)));
		// Squares set apart to the right and below must not intersect the box.
		assertFalse(box.intersects(square(20, 0, 30, 10)));
		assertFalse(box.intersects(square(0, 20, 10, 30)));
	}
}
