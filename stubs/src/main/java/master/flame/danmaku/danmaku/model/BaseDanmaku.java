// Stand-in for DanmakuFlameMaster (not served here): one comment that scrolls across a DanmakuView.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    public CharSequence text;
    public int textColor = 0xFFFFFFFF;
    public float textSize = 40f;
}
