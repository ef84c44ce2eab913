/*
 * Tests the SDK init request. On success it sets the server and privacy URLs and sends a log
 * report with its timing; on failure it retries, then reports 11028.
 */
package com.solmetor.eyu.solmetor.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alveLor.IdleGods.AppTest;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends AppTest {
    @Test
    public void initSetsTheServerUrlsAndReportsItsTime() throws Exception {
        start();
        assertEquals(SdkServer.BASE, NetWorkConst.KrealURL);
        assertEquals(SdkServer.BASE + "privacy.html", NetWorkConst.KPrivacyURL);
        waitFor(() -> SdkServer.requestsTo("log/report").size() == 1);
        SdkServer.Request report = SdkServer.requestsTo("log/report").get(0);
        JSONObject info = new JSONObject(report.params.get("info"));
        // The report's info holds a fail flag of 0 and a non-negative time, and headInfo names the
        // game zs.
        assertEquals("0", info.getString("networkIsFail"));
        assertTrue(Long.parseLong(info.getString("networkTimeRecord")) >= 0);
        assertEquals("zs", new JSONObject(report.params.get("headInfo")).getString("game"));
    }

    @Test
    public void failedInitIsRetriedThreeTimesThenReports11028() throws Exception {
        start();
        // Reset after start so the counts below include only this test's calls.
        SdkServer.reset();
        SdkServer.failing.add("sys/sys/initSdk");
        // Three retries after the first try make four initSdk requests, with as many log reports,
        // each flagged as failed.
        EyuNetWork.retrytime = 3;
        Answer answer = new Answer();
        EyuNetWork.networkWithInit(activity, answer);
        answer.await();
        assertEquals(11028, answer.failure.getInt("result"));
        assertEquals(4, SdkServer.requestsTo("sys/sys/initSdk").size());
        waitFor(() -> SdkServer.requestsTo("log/report").size() == 4);
        List<SdkServer.Request> reports = SdkServer.requestsTo("log/report");
        for (SdkServer.Request report : reports) {
            assertEquals("1", new JSONObject(report.params.get("info")).getString("networkIsFail"));
        }
    }
}
