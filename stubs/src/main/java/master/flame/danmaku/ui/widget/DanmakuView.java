// Stand-in for DanmakuFlameMaster (not served here): a View that scrolls each added comment from right to left in its own row.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuView extends View implements IDanmakuView {

    private static final float SPEED_PX_PER_MS = 0.2f;
    private static final int ROWS = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Item> items = new ArrayList<>();
    private int nextRow;
    private long lastFrame;
    private boolean paused;

    private static class Item {
        final BaseDanmaku danmaku;
        final int row;
        float x = Float.NaN;

        Item(BaseDanmaku danmaku, int row) {
            this.danmaku = danmaku;
            this.row = row;
        }
    }

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        // The item is drawn from the next frame without any prepare or start call; the real view
        // draws nothing until prepare and start have run.
        items.add(new Item(item, nextRow));
        nextRow = (nextRow + 1) % ROWS;
        invalidate();
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
        lastFrame = 0;
        invalidate();
    }

    @Override
    public void release() {
        // Only the list is cleared, so later addDanmaku calls still draw; the real release stops
        // its drawing handler until the view is prepared again.
        items.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        float step = (paused || lastFrame == 0) ? 0 : (now - lastFrame) * SPEED_PX_PER_MS;
        lastFrame = now;
        Iterator<Item> it = items.iterator();
        while (it.hasNext()) {
            Item item = it.next();
            String text = String.valueOf(item.danmaku.text);
            paint.setTextSize(item.danmaku.textSize);
            paint.setColor(item.danmaku.textColor);
            item.x = Float.isNaN(item.x) ? getWidth() : item.x - step;
            if (item.x + paint.measureText(text) < 0) {
                it.remove();
                continue;
            }
            canvas.drawText(text, item.x, (item.row + 1) * item.danmaku.textSize * 1.5f, paint);
        }
        if (!paused && !items.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
