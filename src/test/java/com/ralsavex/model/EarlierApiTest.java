/*
 * Exercises RoomModel, the CggApi interface and the com.base.http request classes over HTTP
 * against the BackendRule server, which is started afresh for each test. Asynchronous calls append
 * their outcome to results, and await pumps the Robolectric main looper until the expected count
 * is reached. The follow test instead blocks on the Rx observables directly. Sign-in is done by
 * writing a seed token into shared preferences before each request.
 */
package com.ralsavex.model;

import android.content.Context;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.callback.StringCallback;
import com.base.http.error.AppException;
import com.ralsavex.entity.FollowEntity;
import com.ralsavex.entity.RoomList;
import com.ralsavex.entity.UserEntity;
import com.ralsavex.staticvariable.ApiUrls;
import com.ralsavex.utils.HttpUtils;
import com.vellalin.music.BackendRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The earlier version's RoomModel, CggApi and com.base.http calls against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class EarlierApiTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds successes and AppException failures alike, in arrival order; its size is what await
     * counts.
     */
    private final List<Object> results = new ArrayList<>();

    /**
     * Tries at most 500 times with a 10 ms sleep, idling the main looper so that callbacks posted
     * there can run. The count assertion then fails with the actual size instead of hanging.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(count, results.size());
    }

    /**
     * Only onNext is overridden, so an error adds nothing to results and the following await fails
     * on the count.
     */
    private ApiSubscriber<RoomList> collect() {
        return new ApiSubscriber<RoomList>() {
            @Override
            public void onNext(RoomList roomList) {
                results.add(roomList);
            }
        };
    }

    @Test
    public void mobileRoomsComeInPagesAsTheListFragmentAsksForThem() throws Exception {
        // The test expects two pages in total, eight rooms on the first, and ten distinct ids
        // across both pages, so the second page must add at least two rooms not seen on the first.
        RoomModel.getInstance().getRoomList(collect(), 1, 1);
        await(1);
        RoomModel.getInstance().getRoomList(collect(), 2, 1);
        await(2);
        RoomList first = (RoomList) results.get(0), second = (RoomList) results.get(1);
        assertEquals(2, first.totalPages);
        assertEquals(8, first.rooms.size());
        assertEquals("1", first.rooms.get(0).livestatus);
        Set<String> ids = new HashSet<>();
        for (RoomList page : new RoomList[]{first, second}) {
            for (RoomList.Room room : page.rooms) {
                assertEquals("1", room.livetype);
                ids.add(room.id);
            }
        }
        assertEquals(10, ids.size());
    }

    /**
     * Signs in with the given token before building the request, then sends the same fixed gift
     * parameters each time and returns the raw response text.
     */
    private String sendGift(String token) throws Exception {
        BackendRule.signIn(token);
        Request request = new Request(ApiUrls.SEND_GIFT_URL, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        HttpUtils.addHeaders(request, context);
        Map<String, String> params = ApiHelper.getCommonParams(context);
        params.put("rid", "8001");
        params.put("tid", "20001");
        params.put("gid", "g4");
        params.put("num", "2");
        params.put("is_depot", "0");
        request.content = HttpUtils.encodeParams(params, "UTF-8");
        request.setCallback(new StringCallback() {
            @Override
            public void onSuccess(Object result) {
                results.add(result);
            }

            @Override
            public void onFailure(AppException e) {
                results.add(e);
            }
        });
        RequestManager.getInstance().execute(request);
        // Waits for one more result than is already present, so this also works for the second
        // call within one test. The cast fails if the callback delivered an AppException instead
        // of a string.
        await(results.size() + 1);
        return (String) results.get(results.size() - 1);
    }

    @Test
    public void giftCostingMoreCoinsThanTheUserHasIsRefused() throws Exception {
        // The same gift is refused for one seed account with status -2 and accepted for the other,
        // whose reported coin balance afterwards is 48000.
        JSONObject refused = new JSONObject(sendGift("tk-10001"));
        assertEquals("-2", refused.getString("status"));
        JSONObject sent = new JSONObject(sendGift("tk-10002"));
        assertEquals("1", sent.getString("status"));
        assertEquals("48000", sent.getString("coin"));
    }

    @Test
    public void followedRoomShowsInTheFollowList() {
        BackendRule.signIn("tk-10001");
        CggApi api = ApiHelper.createApi(CggApi.class, context);
        Map<String, String> follow = ApiHelper.getCommonParams(context);
        follow.put("uid", "8002");
        follow.put("type", "add");
        // toBlocking().first() waits on the calling thread, so no looper pumping is needed in this
        // test.
        assertEquals("1", api.updateFollowStatus(follow).toBlocking().first().status);
        Map<String, String> page = ApiHelper.getCommonParams(context);
        page.put("page", "1");
        FollowEntity follows = api.getFollowList(page).toBlocking().first();
        List<String> ids = new ArrayList<>();
        for (UserEntity room : follows.rowsData) {
            ids.add(room.id);
        }
        // Passing the id list as the message shows which rooms came back when 8002 is missing.
        assertTrue(ids.toString(), ids.contains("8002"));
    }
}
