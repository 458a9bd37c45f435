/*
 * Fills the whole canvas with translucent black on each draw, then clears a circle or rounded
 * rectangle around the target set through setData so the content beneath shows through.
 */
package com.cx.zhendanschool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class GuideView extends View {
    //画笔
    Paint bgPaint = new Paint();
    //坐标值
    private int x = 0;
    private int y = 0;
    //宽度、高度
    private int width = 0;
    private int height = 0;
    //形状
    private String type = "";

    public GuideView(Context context) {
        super(context);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制灰色透明背景
        bgPaint.setARGB(110, 0, 0, 0);//画笔的填充设置
        bgPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0f, 0f, canvas.getWidth(), canvas.getHeight(), bgPaint);
        //调用绘制参照物
        drawGoal(canvas);

    }

    private void drawGoal(Canvas canvas) {
        //CLEAR将指定区域的颜色设为透明色
        bgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        //画一个圆圈，半径为宽度和高度中较大者的一半再加20
        if (type.equals("circle")) {
            // The centre is the target's midpoint, and the radius is half the larger side plus 20.
            // Example: width=200 and height=100 give a centre of (x+100, y+50) and a radius of
            // 200/2+20=120.
            canvas.drawCircle(x + width / 2, y + height / 2, width > height ? width / 2 + 20 : height / 2 + 20, bgPaint);
        }
        //画一个圆角矩形，四边各向外扩5
        if (type.equals("rectangle")) {
            // The target is outset by 5px on every side, with corner radii of 10px.
            canvas.drawRoundRect(x - 5, y - 5, x + width + 5, y + height + 5, 10, 10, bgPaint);

        }
        //清除混合模式
        bgPaint.setXfermode(null);
    }
    /*设置参照物的参数*/
    public void setData(int x, int y, int width, int height, String type) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.type = type;

    }
}
