package ykbs.actioners.com.app.utils.arclayout;

/**
 * Where an ArcLayout's arc sits: the origin as a fraction of the layout's size and the angles
 * (degrees, clockwise from 3 o'clock) that the children are spread over.
 */
public enum Arc {

	/** Origin at the top centre, children on the lower half circle. */
	TOP(0.5f, 0f, 0, 180);

	final float originX;
	final float originY;
	final int startAngle;
	final int sweepAngle;

	Arc(float originX, float originY, int startAngle, int sweepAngle) {
		this.originX = originX;
		this.originY = originY;
		this.startAngle = startAngle;
		this.sweepAngle = sweepAngle;
	}
}
