// Stand-in for DanmakuFlameMaster (not served here): the danmaku view as its controller sees it.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public interface IDanmakuView {

    void addDanmaku(BaseDanmaku item);

    void pause();

    void resume();

    void release();
}
