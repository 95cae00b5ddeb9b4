/*
 * Checks how GlobalStaticData reports login state, auth code and VIP level as sign-in and logout
 * change them. Each test starts from TestSupport.reset, signs users in through TestSupport.signIn
 * with a phone number and a VIP level, and reads the results both from GlobalStaticData and
 * straight from PreferenceUtil.
 */
package com.sd.huoli20250208ent.globalstatic;

import android.app.Application;

import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login state and VIP level as every gate reads them, kept through PreferenceUtil. */
@RunWith(RobolectricTestRunner.class)
public class GlobalStaticDataTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.reset();
    }

    @Test
    public void signedInUserIsKeptAndLogoutClearsIt() {
        assertFalse(GlobalStaticData.isLogin(app));
        // A guest's auth code is the fixed text NotLogin.
        assertEquals("NotLogin", GlobalStaticData.getUserAuthCode(app));

        // The second argument is the VIP level the user gets, as the VIP test below shows for 0
        // and 1.
        Users.User user = TestSupport.signIn("13800000001", "2");
        assertTrue(GlobalStaticData.isLogin(app));
        assertEquals(user.authCode, GlobalStaticData.getUserAuthCode(app));
        assertEquals(user.uid, PreferenceUtil.getUserInfoBean(app).getUid());
        assertEquals(user.authCode, PreferenceUtil.getUserBean(app).getAuth_code());

        GlobalStaticData.logout(app);
        assertFalse(GlobalStaticData.isLogin(app));
        // Logout removes the stored user info, not just the login flag.
        assertNull(PreferenceUtil.getUserInfoBean(app));
    }

    @Test
    public void vipLevelComesFromTheUserInfo() {
        assertFalse(GlobalStaticData.isVip(app));
        // With no user stored the level reads as 0.
        assertEquals("0", GlobalStaticData.getVipLevel(app));
        TestSupport.signIn("13800000002", "0");
        assertFalse(GlobalStaticData.isVip(app));
        // Reset between sign-ins so the level-1 user replaces the level-0 one.
        TestSupport.reset();
        TestSupport.signIn("13800000003", "1");
        assertTrue(GlobalStaticData.isVip(app));
        assertEquals("1", GlobalStaticData.getVipLevel(app));
    }
}
