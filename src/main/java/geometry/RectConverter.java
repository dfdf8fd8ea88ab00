package geometry;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * 矩形转换器
 * @param <T> 泛型
 */
public interface RectConverter<T> {

    /**
     * 点转化
     * @return PointF 点
     */
    PointF mapPoint(PointF point);

    /**
     * 转换为结果
     * @return T 泛型结果
     */
    T toResult(RectF rect, int score);
}
