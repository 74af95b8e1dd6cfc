package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.ui.mian.part_mine.XiaoNengWebChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The customer-service web chat shows the page the settings screen opens it with. */
@RunWith(RobolectricTestRunner.class)
public class WebChatTest {

    @Test
    public void theOnlineServiceShowsItsPage() {
        // As the settings screen's "online service" row opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XiaoNengWebChatActivity.class)
                .putExtra("p_url", "http://www.glucose-care.example/ext/nutrition.html");
        XiaoNengWebChatActivity chat = Robolectric.buildActivity(XiaoNengWebChatActivity.class, intent).setup().get();

        assertEquals("在线客服", ((TextView) chat.findViewById(R.id.tv_center)).getText().toString());
        assertEquals("http://www.glucose-care.example/ext/nutrition.html",
                shadowOf((WebView) chat.findViewById(R.id.webview1)).getLastLoadedUrl());
    }
}
