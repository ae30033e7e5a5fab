/*
 * Models a four-cornered box and tests whether another shape touches it. Another box is compared
 * by overlapping ranges between its first and fourth corners; a line is checked against the four
 * edges built in the constructor; any other shape is split into three edges from its first three
 * points, each tested against every edge, so only contact with the boundary counts.
 */
package telronia.co.uk.jslibrary;

import android.graphics.Point;

public class JSGraphicsSquare implements JSGraphics {

	private Point mPoint1;
	private Point mPoint2;
	private Point mPoint3;
	private Point mPoint4;
	private JSGraphicsLine mLine1;
	private JSGraphicsLine mLine2;
	private JSGraphicsLine mLine3;
	private JSGraphicsLine mLine4;

	/**
	 * Edges join corners 1-2, 2-4, 4-3 and 3-1, so corners must follow the named order; the box
	 * test also assumes point 1 holds the smallest x and y and point 4 the largest.
	 */
	public JSGraphicsSquare(Point leftTopPoint1, Point rightTopPoint2,
			Point leftBtmPoint3, Point rightBtmPoint4) {
		mPoint1 = leftTopPoint1;
		mPoint2 = rightTopPoint2;
		mPoint3 = leftBtmPoint3;
		mPoint4 = rightBtmPoint4;

		// Create a set of lines to represent the square.
		mLine1 = new JSGraphicsLine(mPoint1, mPoint2);
		mLine2 = new JSGraphicsLine(mPoint2, mPoint4);
		mLine3 = new JSGraphicsLine(mPoint4, mPoint3);
		mLine4 = new JSGraphicsLine(mPoint3, mPoint1);
	}

	@Override
	public boolean intersects(JSGraphics objectToCheck) {

		boolean isTouched = true;
		Point[] linePoints = objectToCheck.getPoints();

		float imgXStart = linePoints[0].x;
		float imgYStart = linePoints[0].y;

		float xStart = mPoint1.x;
		float yStart = mPoint1.y;
		float xEnd = mPoint4.x;
		float yEnd = mPoint4.y;

		if (objectToCheck instanceof JSGraphicsSquare) {
			float imgXEnd = linePoints[3].x;
			float imgYEnd = linePoints[3].y;
			// Example: this box (0,0)-(10,10) and another (5,5)-(15,15) pass the x test, and their
			// y values are neither both less than 0 nor both greater than 10, so they touch.
			if ((imgXStart >= xStart || imgXEnd >= xStart)
					&& (imgXStart <= xEnd || imgXEnd <= xEnd)) {
				if ((imgYStart < yStart && imgYEnd < yStart)
						|| (imgYStart > yEnd && imgYEnd > yEnd)) {
					isTouched = false;
				}
			} else {
				isTouched = false;
			}
		} else if (objectToCheck instanceof JSGraphicsLine) {
			// A line has only two points, so it is checked against each edge as it is.
			isTouched = objectToCheck.intersects(mLine1)
					|| objectToCheck.intersects(mLine2)
					|| objectToCheck.intersects(mLine3)
					|| objectToCheck.intersects(mLine4);
		} else {
			JSGraphicsLine line1 = new JSGraphicsLine(linePoints[0],
					linePoints[1]);
			JSGraphicsLine line2 = new JSGraphicsLine(linePoints[1],
					linePoints[2]);
			JSGraphicsLine line3 = new JSGraphicsLine(linePoints[2],
					linePoints[0]);
			isTouched = line1.intersects(mLine1) || line2.intersects(mLine1)
					|| line3.intersects(mLine1) || line1.intersects(mLine2)
					|| line2.intersects(mLine2) || line3.intersects(mLine2)
					|| line1.intersects(mLine3) || line2.intersects(mLine3)
					|| line3.intersects(mLine3) || line1.intersects(mLine4)
					|| line2.intersects(mLine4) || line3.intersects(mLine4);
		}
		return isTouched;
	}

	@Override
	public Point[] getPoints() {
		return new Point[] { mPoint1, mPoint2, mPoint3, mPoint4 };
	}
}
