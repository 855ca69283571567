/*
 * Groups fixed values as constants in nested interfaces, where each field is implicitly public,
 * static and final and is read by path, such as Constants.IntentExtra.POSITION.
 */
package com.zenvivio.support;

public interface Constants {
    interface Other {
        long SPLASH_COUNTER = 3000;
    }

    interface WebService {
        interface DeviceType {
            String DEVICE_TYPE = "android";
        }

        interface NotificationKeys {
            String MAIN_KEY = "alert";
        }
    }

    interface IntentExtra {
        String CONTACT_ID = "contact_id";
        String WEB_VIEW_URL = "web_view_url";
        String NEWS_MODEL = "news_model";
        String TDCLOUDPORTAL = "isTDCloudPortal";
        String IMPRESSUM = "isImpressum";
        String POSITION = "position";
        String NEWS_ID = "newsid";
        /**
         * NEWS_ID_2 is "news_id" and NEWS_ID is "newsid", so a value stored under one key is not
         * found under the other.
         */
        String NEWS_ID_2 = "news_id";
        String IS_FROM_NOTIFICATION = "fromNotification";
    }
}
