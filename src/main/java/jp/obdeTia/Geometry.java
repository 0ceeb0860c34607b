/*
 * Float plane-geometry helpers with no state: box tests, segment crossing, side of a line,
 * point-to-line distance, line intersection, nearness to a segment, and circle tests. nearSegment
 * builds on distanceToLine and orientation, and inTriangle builds on boundsOverlap. Methods that
 * return points create them through GameController.newTouchPoint.
 */
package jp.obdeTia;


public class Geometry {

    // Point lies inside the box spanned by two corners (edges included).
    public boolean overlapsRect(float px, float py, float x1, float y1, float x2, float y2) {
        return ((x1 >= x2) ? (!(px < x2) && !(x1 < px)) : (!(px < x1) && !(x2 < px))) && ((y1 >= y2) ? (!(py < y2) && !(y1 < py)) : (!(py < y1) && !(y2 < py)));
    }

    /**
     * Comparisons are strict, so a point on an edge counts as outside.
     */
    public boolean containsRect(float px, float py, float x, float y, float width, float height) {
        return x < px && px < x + width && y < py && py < y + height;
    }

    // Quick rejection test: the bounding boxes of two segments overlap.
    public boolean boundsOverlap(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        return ((x1 >= x2) ? (!(x1 < x3) || !(x1 < x4)) && (!(x2 > x3) || !(x2 > x4)) : (!(x1 > x3) || !(x1 > x4)) && (!(x2 < x3) || !(x2 < x4))) && ((y1 >= y2) ? (!(y1 < y3) || !(y1 < y4)) && (!(y2 > y3) || !(y2 > y4)) : (!(y1 > y3) || !(y1 > y4)) && (!(y2 < y3) || !(y2 < y4)));
    }

    // Segment (x1,y1)-(x2,y2) crosses segment (x3,y3)-(x4,y4).
    public boolean inTriangle(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        if (!boundsOverlap(x1, y1, x2, y2, x3, y3, x4, y4)) {
            return false;
        }
        float side1 = ((x1 - x2) * (y3 - y1)) + ((y1 - y2) * (x1 - x3));
        float side2 = ((x1 - x2) * (y4 - y1)) + ((y1 - y2) * (x1 - x4));
        if ((side1 > 0.0f) && (side2 > 0.0f)) {
            return false;
        }
        if ((side1 < 0.0f) && (side2 < 0.0f)) {
            return false;
        }
        if ((side1 == 0.0f) && (side2 == 0.0f)) {
            return false;
        }
        float side3 = ((x3 - x4) * (y1 - y3)) + ((y3 - y4) * (x3 - x1));
        float side4 = ((x3 - x4) * (y2 - y3)) + ((y3 - y4) * (x3 - x2));
        if ((side3 > 0.0f) && (side4 > 0.0f)) {
            return false;
        }
        if ((side3 < 0.0f) && (side4 < 0.0f)) {
            return false;
        }
        return (side3 != 0.0f) || (side4 != 0.0f);
    }

    // Which side of the line (x1,y1)-(x2,y2) the point lies on: 1, -1 or 0.
    public int orientation(float x1, float y1, float x2, float y2, float px, float py) {
        float cross = ((x1 - x2) * (py - y1)) + ((y1 - y2) * (x1 - px));
        return cross < 0.0f ? 1 : cross > 0.0f ? -1 : 0;
    }

    public float distanceToLine(float x1, float y1, float x2, float y2, float px, float py) {
        // Perpendicular distance from the point to the infinite line through both ends, |cross| /
        // length. For (0,0)-(4,0) and point (1,3), that is 12 / 4 = 3. Equal ends give length 0
        // and a NaN or infinite result.
        float length = (float) Math.sqrt(((x2 - x1) * (x2 - x1)) + ((y2 - y1) * (y2 - y1)));
        float cross = ((x2 - x1) * (py - y1)) - ((y2 - y1) * (px - x1));
        return ((float) Math.sqrt(cross * cross)) / length;
    }

    public TouchPoint intersectLines(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        float area1 = ((x2 - x1) * (y3 - y1)) - ((x3 - x1) * (y2 - y1));
        float area2 = ((x2 - x1) * (y4 - y1)) - ((x4 - x1) * (y2 - y1));
        if (area1 < 0.0f) area1 *= -1;
        if (area2 < 0.0f) area2 *= -1;
        if (area1 + area2 == 0.0f) return null;
        return GameController.newTouchPoint(x3 + (((x4 - x3) * area1) / (area1 + area2)), y3 + (((y4 - y3) * area1) / (area2 + area1)));
    }

    public boolean nearSegment(float x1, float y1, float x2, float y2, float px, float py, float radius) {
        if (distanceToLine(x1, y1, x2, y2, px, py) > radius) return false;
        float dx = x2 - x1;
        float dy = y2 - y1;
        // the point projects inside the segment when it lies between the two perpendiculars
        int side1 = orientation(x1, y1, x1 + dy, y1 - dx, px, py);
        int side2 = orientation(x2, y2, x2 + dy, y2 - dx, px, py);
        // Also accepts a point within radius of either end, so the region tested is a capsule
        // around the segment.
        return side1 != side2 || !((x1 - px) * (x1 - px) + (y1 - py) * (y1 - py) > radius * radius) || !((x2 - px) * (x2 - px) + (y2 - py) * (y2 - py) > radius * radius);
    }

    public boolean withinCircle(float x1, float y1, float r1, float x2, float y2, float r2) {
        // Strict comparison: circles that only touch do not count as overlapping.
        return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) < (r1 + r2) * (r1 + r2);
    }

    /**
     * Writes the two crossing points of the circles into out[0] and out[1] using the law of
     * cosines. angle points from centre 1 to centre 2, and spread is the half-angle at centre 1.
     * Example: radius 5 at (0,0) and (6,0) gives cosine 0.6 and the points (3,4) then (3,-4).
     * Circles that do not meet push the acos argument outside [-1,1], giving NaN coordinates.
     */
    public void circleIntersections(TouchPoint[] out, float x1, float y1, float r1, float x2, float y2, float r2) {
        float dist = (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
        float angle = (float) Math.atan2(y2 - y1, x2 - x1);
        float spread = (float) Math.acos((dist * dist + r1 * r1 - r2 * r2) / (2.0f * dist * r1));
        out[0] = GameController.newTouchPoint(x1 + r1 * (float)Math.cos(angle + spread), y1 + r1 * (float)Math.sin(angle + spread));
        out[1] = GameController.newTouchPoint(x1 + r1 * (float)Math.cos(angle - spread), y1 + r1 * (float)Math.sin(angle - spread));
    }
}
