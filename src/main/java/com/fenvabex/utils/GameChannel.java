/*
 * Checks a channel string read from the FENVABEX_CHANNEL metadata against two enums of known
 * channel strings, and marks some of them as foreign. getCurrentChannel reads the value, and
 * isLegalChannel accepts it if LBPublish or MDPublish holds an exact, case-sensitive match.
 * isForeignChannel looks only at a fixed subset of LBPublish. Matching compares each constant's
 * value field, which for two entries differs from the constant's name by an underscore.
 */
package com.fenvabex.utils;

public final class GameChannel {

    /**
     * Returns the FENVABEX_CHANNEL metadata value only when it matches a known channel string;
     * unknown, missing or misspelled values yield "", never null.
     */
    public static String getCurrentChannel()
    {
        final String channelName = MetaDataUtils.getStringValue("FENVABEX_CHANNEL");
        if(isLegalChannel(channelName))
            return channelName;

        return "";
    }

    public static boolean isLegalChannel(String channel)
    {
        // A null channel is never legal, because each loop calls equals on a constant's value with
        // the channel as the argument, and that returns false for null.
        return LBPublish.isLegal(channel) || MDPublish.isLegal(channel);
    }


    public static boolean isForeignChannel(String channel)
    {
        // Only LBPublish is consulted, so every MDPublish channel counts as not foreign.
        return LBPublish.isForeign(channel);
    }


    public enum LBPublish {
        GOOGLEPLAY("GOOGLE_PLAY"),
        AMAZON("AMAZON"),
        M360("M360"),
        BAIDU("BAIDU"),
        TENCENT("TENCENT"),
        XIAOMI("XIAOMI"),
        HIAPP("HIAPP"),
        HUAWEI("HUAWEI"),
        HUAWEI_GAME("HUAWEI_GAME"),
        OPPO_APP("OPPO_APP"),
        OPPO("OPPO"),
        VIVO("VIVO"),
        MEIZU("MEIZU"),
        SAMSUNG("SAMSUNG"),
        M4399("M4399"),
        SOGOU("SOGOU"),
        IQIYI("IQIYI"),
        AIYOUXI("AIYOUXI"),
        ANZHI("ANZHI"),
        YINGYONGHUI("YINGYONGHUI"),
        DANGLE("DANGLE"),
        MIGU("MIGU"),
        WANDOUJIA("WANDOUJIA"),
        AUDIT("AUDIT"),
        OPPO_INDIA("OPPO_INDIA"),
        YOUTOU("YOUTOU"),
        TAPTAP("TAPTAP"),
        TOUTIAO("TOUTIAO"),
        KUAISHOU("KUAISHOU"),
        CAFEBAZAAR("CAFE_BAZAAR");

        LBPublish(String v)
        {
            value = v;
        }


        public static boolean isLegal(String channel)
        {
            LBPublish[] publishes = LBPublish.values();
            for(LBPublish publish:publishes)
            {
                // The match is against value, not name(), so a constant name that lacks the
                // underscore of its value does not match.
                if(publish.value.equals(channel)) {
                    return true;
                }
            }
            return false;
        }

        public static boolean isForeign(String channel)
        {
            // Six fixed entries count as foreign, checked one by one, so a new foreign channel has
            // to be added here as well as to the constant list.
            if(GOOGLEPLAY.value.equals(channel))
                return true;
            if(AMAZON.value.equals(channel))
                return true;
            if(SAMSUNG.value.equals(channel))
                return true;
            if(CAFEBAZAAR.value.equals(channel))
                return true;
            if(HIAPP.value.equals(channel))
                return true;
            if(OPPO_INDIA.value.equals(channel))
                return true;
            return false;
        }

        /**
         * This field is public and not final, so code that reassigns it changes what isLegal and
         * isForeign accept.
         */
        public String value;
    }

    public enum MDPublish {
        MD_OPPO("MD_OPPO"),
        MD_M4399("MD_M4399"),
        MD_XIAOMI("MD_XIAOMI"),
        MD_TAPTAP("MD_TAPTAP"),
        MD_TOUTIAO("MD_TOUTIAO");

        MDPublish(String v)
        {
            value = v;
        }

        public static boolean isLegal(String channel)
        {
            MDPublish[] publishes = MDPublish.values();
            for(MDPublish publish:publishes)
            {
                // The match is exact and case-sensitive, as in LBPublish.isLegal, so a prefixed
                // value such as MD_OPPO never equals the plain OPPO.
                if(publish.value.equals(channel))
                    return true;
            }
            return false;
        }

        public String value;
    }
}
