/*
 * Routes a profile list by upType: the "g" list is expected only as a Unity message of type 4, and
 * any other upType only on the LoginApiListener. BackendStub holds one profile for each upType,
 * named G1 and M1 so the result shows which list came back. Each test counts both outlets to prove
 * that the result went to exactly one of them, once.
 */
package com.zenbevo.login.api;

import static com.zenbevo.SdkTestSupport.await;
import static com.zenbevo.SdkTestSupport.messages;
import static org.junit.Assert.assertEquals;

import com.zenbevo.SdkTestSupport;
import com.zenbevo.api.oinkey.OinKeyApi;
import com.zenbevo.serializables.ProfileListResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendStub;

/**
 * A profile list goes to Unity when upType is "g", otherwise to the listener, once either way.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileApiTest {
    /**
     * Collects every onProfileListResult call, so a test can check how many arrived and not just
     * that one did.
     */
    final List<ProfileListResult> lists = new ArrayList<>();
    /**
     * The error callbacks do nothing, so a failed request leaves lists empty and the size
     * assertions catch it.
     */
    final LoginApiListener listener = new LoginApiListener() {
        @Override
        public void onProfileListResult(ProfileListResult result) {
            lists.add(result);
        }

        @Override
        public void onNetworkError() {
        }

        @Override
        public void onResultError(int errorCode) {
        }
    };

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        OinKeyApi.init(RuntimeEnvironment.getApplication());
        BackendStub.setProfile("g", "1", "G1", "");
        BackendStub.setProfile("m", "1", "M1", "");
    }

    @After
    public void tearDown() {
        SdkTestSupport.stop();
    }

    @Test
    public void aMemberListReachesTheListenerOnce() throws Exception {
        new ProfileApi(listener).getProfiles("a", "c", "m", Arrays.asList("1"));
        await(() -> !lists.isEmpty());
        // The size is checked after the await, so a second delivery of the same list would fail
        // here.
        assertEquals(1, lists.size());
        assertEquals("M1", lists.get(0).getData().get(0).getCloudName());
        // A member list must not also reach the game as a message.
        assertEquals(0, messages().size());
    }

    @Test
    public void aGameListReachesOnlyTheGame() throws Exception {
        new ProfileApi(listener).getProfiles("a", "c", "g", Arrays.asList("1"));
        await(() -> messages().size() == 1);
        // Type 4 marks a profile list sent to the game, and result[0].nick holds the "g" profile's
        // name.
        assertEquals(4, messages().get(0).getInt("type"));
        assertEquals("G1", messages().get(0).getJSONArray("result").getJSONObject(0).getString("nick"));
        assertEquals(0, lists.size());
    }
}
