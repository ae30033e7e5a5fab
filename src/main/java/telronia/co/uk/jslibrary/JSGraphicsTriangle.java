/*
 * Models a triangle by its three corners and edges, reporting contact when any edge of the other
 * shape crosses or meets any of these edges. The other shape is read as a triangle from its first
 * three points and tested across all nine edge pairs.
 */
package telronia.co.uk.jslibrary;

import android.graphics.Point;

public class JSGraphicsTriangle implements JSGraphics {

	private Point mPoint1;
	private Point mPoint2;
	private Point mPoint3;
	private JSGraphicsLine mLine1;
	private JSGraphicsLine mLine2;
	private JSGraphicsLine mLine3;

	public JSGraphicsTriangle(Point point1, Point point2, Point point3) {
		mPoint1 = point1;
		mPoint2 = point2;
		mPoint3 = point3;

		mLine1 = new JSGraphicsLine(mPoint1, mPoint2);
		mLine2 = new JSGraphicsLine(mPoint2, mPoint3);
		mLine3 = new JSGraphicsLine(mPoint3, mPoint1);
	}

	@Override
	public boolean intersects(JSGraphics objectToCheck) {
		Point[] linePoints = objectToCheck.getPoints();

		// The closing edge joins the third point back to the first, so the shape given needs at
		// least three points.
		JSGraphicsLine line1 = new JSGraphicsLine(linePoints[0], linePoints[1]);
		JSGraphicsLine line2 = new JSGraphicsLine(linePoints[1], linePoints[2]);
		JSGraphicsLine line3 = new JSGraphicsLine(linePoints[2], linePoints[0]);

		return (line1.intersects(mLine1) || line2.intersects(mLine1)
				|| line3.intersects(mLine1) || line1.intersects(mLine2)
				|| line2.intersects(mLine2) || line3.intersects(mLine2)
				|| line1.intersects(mLine3) || line2.intersects(mLine3) || line3
					.intersects(mLine3));
	}

	@Override
	public Point[] getPoints() {
		return new Point[] { mPoint1, mPoint2, mPoint3 };
	}
}
