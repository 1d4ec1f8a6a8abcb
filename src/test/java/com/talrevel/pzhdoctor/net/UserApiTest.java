package com.talrevel.pzhdoctor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.talrevel.pzhdoctor.AppTestBase;
import com.talrevel.pzhdoctor.BaseApplication;
import com.talrevel.pzhdoctor.model.UserInfoModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


public class UserApiTest extends AppTestBase {

    @Test
    public void publicAccountCallsGetRealAnswers() {
        UserApi api = new UserApi(RuntimeEnvironment.getApplication());
        // The update runs after a real login, as the logged-in doctor.
        login("zhangyisheng", "123456");
        // Only userid and username are set; Gson leaves the other fields at their defaults.
        UserInfoModel user = new Gson().fromJson("{\"userid\":\"doctor01\",\"username\":\"张大夫\"}", UserInfoModel.class);
        assertTrue(await(r -> api.updateUserInfo(user, r::set, null)).getAppStatus().isSuccess());
        // Clearing the stored user makes the next login fetch the user again instead of keeping
        // the old object.
        BaseApplication.setAppUser(null);
        login("zhangyisheng", "123456");
        // The new name comes back from the second login, so the update was stored on the backend.
        assertEquals("张大夫", BaseApplication.getAppUser().getUsername());

        // An older version gets the newer version string as the status message.
        assertEquals("1.0.1", await(r -> api.checkAppVersion("1.0.0", r::set, null)).getAppStatus().getMsg());
        // The current version gets an empty message, meaning no update is offered.
        assertEquals("", await(r -> api.checkAppVersion("1.0.1", r::set, null)).getAppStatus().getMsg());
        // The site list holds exactly one app entry.
        assertEquals(1, await(r -> api.getSiteAndDynamicDNS(r::set, null)).getApps().size());
    }
}
