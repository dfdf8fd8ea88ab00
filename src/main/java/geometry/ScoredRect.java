/*
 * Pairs a rectangle with an integer score and builds new scored rectangles from it, each keeping
 * the same score. intersect and clipToSize cut the rectangle to a bound. transform pushes its four
 * corners through a RectConverter and takes their bounding box. compareTo puts higher scores
 * first, so sorting a list leaves the best rectangle at index 0.
 */
package geometry;

import android.graphics.PointF;
import android.graphics.RectF;

import source.FrameSize;

/**
 * 打分矩形
 */
public class ScoredRect implements Comparable<ScoredRect> {

    /**
     * 矩形
     */
    public final RectF rect;

    /**
     * 分数
     */
    public final int score;

    public ScoredRect(RectF rect, int score) {
        // The given RectF is stored by reference, not copied, so later changes to it show through
        // here.
        this.rect = rect;
        this.score = score;
    }

    /**
     * 交错矩形
     * @return ScoredRect 打分矩形
     */
    public ScoredRect intersect(RectF otherRect) {
        RectF newRect = new RectF();
        // For rectangles that don't overlap, the result has left greater than right or top greater
        // than bottom; nothing here checks for it.
        newRect.set(Math.max(otherRect.left, rect.left),
                Math.max(otherRect.top, rect.top),
                Math.min(otherRect.right, rect.right),
                Math.min(otherRect.bottom, rect.bottom));
        return new ScoredRect(newRect, score);
    }

    /**
     * 裁剪成指定大小矩形
     * @return ScoredRect 打分矩形
     */
    public ScoredRect clipToSize(FrameSize frameSize) {
        // Example: on a 640x480 frame, (-10, 5, 100, 500) becomes (0, 5, 100, 480).
        return intersect(new RectF(0, 0, frameSize.getWidth(), frameSize.getHeight()));
    }

    @Override
    public int compareTo(ScoredRect o) {
        // Negated so that a score of 1000 sorts before a score of 100.
        return -Integer.valueOf(score).compareTo(o.score);
    }

    /**
     * 变换矩形
     * @param converter 矩形转换器
     * @return ScoredRect 打分矩形
     */
    public ScoredRect transform(RectConverter converter) {
        // Starts inverted at the float extremes so the first extendBounds call sets every side to
        // the first mapped corner.
        RectF newRect = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        PointF point = new PointF();
        point.set(rect.left, rect.top);
        PointF newPoint = converter.mapPoint(point);
        extendBounds(newRect, newPoint);

        // Each mapped corner is folded into the bounds before the returned point is overwritten
        // with the next corner, so set, map and extend must stay in this order.
        newPoint.set(rect.right, rect.top);
        newPoint = converter.mapPoint(newPoint);
        extendBounds(newRect, newPoint);

        newPoint.set(rect.right, rect.bottom);
        newPoint = converter.mapPoint(newPoint);
        extendBounds(newRect, newPoint);

        newPoint.set(rect.left, rect.bottom);
        newPoint = converter.mapPoint(newPoint);
        extendBounds(newRect, newPoint);
        return new ScoredRect(newRect, score);
    }

    /**
     * 扩展矩形
     */
    public final void extendBounds(RectF rect, PointF point) {
        rect.left = Math.min(rect.left, point.x);
        rect.top = Math.min(rect.top, point.y);
        rect.right = Math.max(rect.right, point.x);
        rect.bottom = Math.max(rect.bottom, point.y);
    }

}
