/*
 * Models a straight segment between two points and tests whether it touches another segment by
 * solving for the fraction of the way along each one where their lines cross. The other shape is
 * read only through its first two points, so any JSGraphics given here is treated as the segment
 * between them.
 */
package telronia.co.uk.jslibrary;

import android.graphics.Point;

public class JSGraphicsLine implements JSGraphics {

	private Point mPoint1;
	private Point mPoint2;

	public JSGraphicsLine(Point point1, Point point2) {
		mPoint1 = point1;
		mPoint2 = point2;
	}

	public boolean lineIntersects(Point linePoint1, Point linePoint2) {
		return intersects(new JSGraphicsLine(linePoint1, linePoint2));
	}

	public boolean lineIntersects(int px1, int py1, int px2, int py2) {
		return lineIntersects(new Point(px1, py1), new Point(px2, py2));
	}

	@Override
	public boolean intersects(JSGraphics objectToCheck) {

		boolean isTouched = true;
		Point[] linePoints = objectToCheck.getPoints();

		float x1 = linePoints[1].x - linePoints[0].x, y1 = linePoints[1].y
				- linePoints[0].y, x2 = mPoint2.x - mPoint1.x, y2 = mPoint2.y
				- mPoint1.y, x3 = mPoint1.x - linePoints[0].x, y3 = mPoint1.y
				- linePoints[0].y;

		float uA = x1 * y3 - y1 * x3;
		float uB = x2 * y3 - y2 * x3;
		float denominator = y1 * x2 - x1 * y2;

		// A near-zero denominator means the segments are parallel. Then they count as touching
		// only when both numerators are also near zero, which means they are collinear, and their
		// spans along that line overlap.
		if (Math.abs(denominator) <= 1e-05f) {
			if (Math.abs(uA) <= 1e-05f
					&& Math.abs(uB) <= 1e-05f) {
				isTouched = Math.min(mPoint1.x, mPoint2.x) <= Math.max(linePoints[0].x, linePoints[1].x)
						&& Math.min(linePoints[0].x, linePoints[1].x) <= Math.max(mPoint1.x, mPoint2.x)
						&& Math.min(mPoint1.y, mPoint2.y) <= Math.max(linePoints[0].y, linePoints[1].y)
						&& Math.min(linePoints[0].y, linePoints[1].y) <= Math.max(mPoint1.y, mPoint2.y);
			} else {
				isTouched = false;
			}
		} else {
			// Each ratio is a fraction along one segment, and 0 and 1 are accepted, so shared
			// endpoints count. Example: this (0,0)-(2,2) against (0,2)-(2,0) gives uA = -4, uB =
			// -4 and denominator -8, so both become 0.5 and the segments touch.
			uA = uA / denominator;
			uB = uB / denominator;
			if (uA < 0.0f || uA > 1.0f || uB < 0.0f || uB > 1.0f) {
				isTouched = false;
			}

		}

		return isTouched;
	}

	@Override
	public Point[] getPoints() {
		return new Point[] { mPoint1, mPoint2 };
	}
}
