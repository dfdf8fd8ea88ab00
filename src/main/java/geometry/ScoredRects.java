/*
 * Holds a list of scored rectangles and builds one from a point or a rectangle.
 * fromCenterWithScore makes a box 5% of the frame size around the point and hands it to fromRect.
 * fromRect adds a 1.5x larger box at a tenth of the score and clips both boxes to the frame.
 * transform maps every rectangle through a converter, and topRects sorts by score and converts the
 * best ones.
 */
package geometry;

import android.graphics.PointF;
import android.graphics.RectF;

import source.FrameSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分数矩形
 */
public class ScoredRects {

    /**
     * 分数矩形List
     */
    public final List<ScoredRect> rects;

    public ScoredRects(List<ScoredRect> rects) {
        this.rects = rects;
    }

    /**
     * 以点为中心创建矩形
     * @return RectF 矩形
     */
    public static RectF centeredRect(PointF center, float width, float height) {
        // Example: center (100, 50), width 20 and height 10 give (90, 45, 110, 55).
        return new RectF(center.x - width / 2,
                center.y - height / 2,
                center.x + width / 2,
                center.y + height / 2);
    }

    /**
     * 使用矩形创建
     * @return ScoredRects 分数矩形
     */
    public static ScoredRects fromRect(FrameSize frameSize, RectF rect, int score, boolean expand) {
        List<ScoredRect> newRects = new ArrayList<>();
        PointF center = new PointF(rect.centerX(), rect.centerY());
        float width = rect.width();
        float height = rect.height();
        newRects.add(new ScoredRect(rect, score));
        if (expand) {
            RectF newRect = centeredRect(center, width * 1.5f, height * 1.5f);
            // Example: a score of 1000 gives 100 for the larger box, and a score of 4 gives
            // Math.round(0.4) = 0.
            newRects.add(new ScoredRect(newRect, Math.round(score * 0.1f)));
        }

        List<ScoredRect> clippedRectList = new ArrayList<>();
        for (ScoredRect scoredRect : newRects) {
            // Clipping goes through intersect, which builds a new RectF, so the returned
            // rectangles are new objects bounded by the frame.
            clippedRectList.add(scoredRect.clipToSize(frameSize));
        }
        return new ScoredRects(clippedRectList);
    }

    /**
     * 创建打分矩形
     * @return ScoredRects 打分矩形
     */
    public static ScoredRects fromCenter(FrameSize frameSize, PointF point) {
        return fromCenterWithScore(frameSize, point, 1000);
    }

    /**
     * 创建打分矩形
     * @return ScoredRects 打分矩形
     */
    public static ScoredRects fromCenterWithScore(FrameSize frameSize, PointF point, int score) {
        // Example: a 1000x800 frame gives a 50x40 box, and the expanded box is 75x60.
        float width = frameSize.getWidth() * 0.05f;
        float height = frameSize.getHeight() * 0.05f;
        return fromRect(frameSize, centeredRect(point, width, height), score, true);
    }

    /**
     * 获取前N个矩形
     * @param <T> 泛型
     * @return List 矩形List
     */
    public <T> List<T> topRects(int numRects, RectConverter<T> converter) {
        List<T> resultRects = new ArrayList<>();
        // Sorts the held list in place, so it must be mutable, and every rectangle is converted
        // even past numRects.
        Collections.sort(rects);
        for (ScoredRect scoredRect : rects) {
            resultRects.add(converter.toResult(scoredRect.rect, scoredRect.score));
        }
        // Returns a view of the first numRects results; a negative numRects makes subList throw.
        return resultRects.subList(0, Math.min(numRects, resultRects.size()));
    }

    /**
     * 变换矩形
     * @return ScoredRects 分数矩形
     */
    public ScoredRects transform(RectConverter converter) {
        List<ScoredRect> newRects = new ArrayList<>();
        for (ScoredRect scoredRect : rects) {
            newRects.add(scoredRect.transform(converter));
        }
        return new ScoredRects(newRects);
    }

}
