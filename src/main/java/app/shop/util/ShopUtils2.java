/*
 * Gathers stateless helpers that UI classes call directly; the class has no fields, so no call
 * depends on an earlier one. Every icon getter passes its own drawable list and the same
 * configured icon set number to selectByIndex. The option helpers share one model: product options
 * whose values carry ids, variants that list option ids, and a list of selected ids.
 * filterVariantsByOptions narrows the variants, buildVariantOptions turns option values into
 * VariantOption rows, and updateActiveStates and updateOptionActive then set each row's active
 * flag and stock text from the configured stock layouts. Country and region lookups scan the
 * startup data's country list on each call.
 */
package app.shop.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.obdenor.shop.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.catalog.model2.Product2.ProductOption;
import app.catalog.model2.Product2.ProductOption.OptionValue;
import app.catalog.model2.Product2.ProductVariant;
import app.config.model.Country;
import app.config.model.Country.Region;
import app.model.VariantOption;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers. They pick themed icons by icon set number, match product options and variants
 * against selected ids, look up countries and regions in the shop config, launch external screens,
 * and parse or format values.
 */
public class ShopUtils2 {

    /**
     * Every icon getter lists exactly 41 drawables in set order. Each list must keep the same
     * length and order, so that one icon set number selects matching artwork across all icons.
     */
    public static int getTriangularLeftIcon() {
        // Example: with icon set 7 the index becomes 6 and ic_triangular_left7 is returned. A set
        // of 0 or 42 falls outside 1 to 41 and gives ic_triangular_left1. The list is built anew
        // and the icon set is read on each call, so nothing here caches the choice.
        return selectByIndex(Arrays.asList(
                R.drawable.ic_triangular_left1,
                R.drawable.ic_triangular_left2,
                R.drawable.ic_triangular_left3,
                R.drawable.ic_triangular_left4,
                R.drawable.ic_triangular_left5,
                R.drawable.ic_triangular_left6,
                R.drawable.ic_triangular_left7,
                R.drawable.ic_triangular_left8,
                R.drawable.ic_triangular_left9,
                R.drawable.ic_triangular_left10,
                R.drawable.ic_triangular_left11,
                R.drawable.ic_triangular_left12,
                R.drawable.ic_triangular_left13,
                R.drawable.ic_triangular_left14,
                R.drawable.ic_triangular_left15,
                R.drawable.ic_triangular_left16,
                R.drawable.ic_triangular_left17,
                R.drawable.ic_triangular_left18,
                R.drawable.ic_triangular_left19,
                R.drawable.ic_triangular_left20,
                R.drawable.ic_triangular_left21,
                R.drawable.ic_triangular_left22,
                R.drawable.ic_triangular_left23,
                R.drawable.ic_triangular_left24,
                R.drawable.ic_triangular_left25,
                R.drawable.ic_triangular_left26,
                R.drawable.ic_triangular_left27,
                R.drawable.ic_triangular_left28,
                R.drawable.ic_triangular_left29,
                R.drawable.ic_triangular_left30,
                R.drawable.ic_triangular_left31,
                R.drawable.ic_triangular_left32,
                R.drawable.ic_triangular_left33,
                R.drawable.ic_triangular_left34,
                R.drawable.ic_triangular_left35,
                R.drawable.ic_triangular_left36,
                R.drawable.ic_triangular_left37,
                R.drawable.ic_triangular_left38,
                R.drawable.ic_triangular_left39,
                R.drawable.ic_triangular_left40,
                R.drawable.ic_triangular_left41
        ), AppSettings.getIconSet2());
    }

    public static int getTriangularRightIcon() {
        // Example: icon set 41 returns ic_triangular_right41, the last entry, and icon set -3
        // returns ic_triangular_right1.
        return selectByIndex(Arrays.asList(
                R.drawable.ic_triangular_right1,
                R.drawable.ic_triangular_right2,
                R.drawable.ic_triangular_right3,
                R.drawable.ic_triangular_right4,
                R.drawable.ic_triangular_right5,
                R.drawable.ic_triangular_right6,
                R.drawable.ic_triangular_right7,
                R.drawable.ic_triangular_right8,
                R.drawable.ic_triangular_right9,
                R.drawable.ic_triangular_right10,
                R.drawable.ic_triangular_right11,
                R.drawable.ic_triangular_right12,
                R.drawable.ic_triangular_right13,
                R.drawable.ic_triangular_right14,
                R.drawable.ic_triangular_right15,
                R.drawable.ic_triangular_right16,
                R.drawable.ic_triangular_right17,
                R.drawable.ic_triangular_right18,
                R.drawable.ic_triangular_right19,
                R.drawable.ic_triangular_right20,
                R.drawable.ic_triangular_right21,
                R.drawable.ic_triangular_right22,
                R.drawable.ic_triangular_right23,
                R.drawable.ic_triangular_right24,
                R.drawable.ic_triangular_right25,
                R.drawable.ic_triangular_right26,
                R.drawable.ic_triangular_right27,
                R.drawable.ic_triangular_right28,
                R.drawable.ic_triangular_right29,
                R.drawable.ic_triangular_right30,
                R.drawable.ic_triangular_right31,
                R.drawable.ic_triangular_right32,
                R.drawable.ic_triangular_right33,
                R.drawable.ic_triangular_right34,
                R.drawable.ic_triangular_right35,
                R.drawable.ic_triangular_right36,
                R.drawable.ic_triangular_right37,
                R.drawable.ic_triangular_right38,
                R.drawable.ic_triangular_right39,
                R.drawable.ic_triangular_right40,
                R.drawable.ic_triangular_right41
        ), AppSettings.getIconSet2());
    }

    public static int getTriangularUpIcon() {
        // Example: icon set 12 returns ic_triangular_up12. A 42nd set needs a new entry here and
        // in every other getter. Otherwise set 42 falls back to the first drawable in a getter
        // without the entry, while getters with it show their 42nd.
        return selectByIndex(Arrays.asList(
                R.drawable.ic_triangular_up1,
                R.drawable.ic_triangular_up2,
                R.drawable.ic_triangular_up3,
                R.drawable.ic_triangular_up4,
                R.drawable.ic_triangular_up5,
                R.drawable.ic_triangular_up6,
                R.drawable.ic_triangular_up7,
                R.drawable.ic_triangular_up8,
                R.drawable.ic_triangular_up9,
                R.drawable.ic_triangular_up10,
                R.drawable.ic_triangular_up11,
                R.drawable.ic_triangular_up12,
                R.drawable.ic_triangular_up13,
                R.drawable.ic_triangular_up14,
                R.drawable.ic_triangular_up15,
                R.drawable.ic_triangular_up16,
                R.drawable.ic_triangular_up17,
                R.drawable.ic_triangular_up18,
                R.drawable.ic_triangular_up19,
                R.drawable.ic_triangular_up20,
                R.drawable.ic_triangular_up21,
                R.drawable.ic_triangular_up22,
                R.drawable.ic_triangular_up23,
                R.drawable.ic_triangular_up24,
                R.drawable.ic_triangular_up25,
                R.drawable.ic_triangular_up26,
                R.drawable.ic_triangular_up27,
                R.drawable.ic_triangular_up28,
                R.drawable.ic_triangular_up29,
                R.drawable.ic_triangular_up30,
                R.drawable.ic_triangular_up31,
                R.drawable.ic_triangular_up32,
                R.drawable.ic_triangular_up33,
                R.drawable.ic_triangular_up34,
                R.drawable.ic_triangular_up35,
                R.drawable.ic_triangular_up36,
                R.drawable.ic_triangular_up37,
                R.drawable.ic_triangular_up38,
                R.drawable.ic_triangular_up39,
                R.drawable.ic_triangular_up40,
                R.drawable.ic_triangular_up41
        ), AppSettings.getIconSet2());
    }

    public static int getCheckedCircleIcon() {
        // Example: icon set 20 returns ic_circle_checked20. This list and the empty circle list
        // are indexed by the same number, so for any set the checked and empty circles come from
        // the same set.
        return selectByIndex(Arrays.asList(
                R.drawable.ic_circle_checked1,
                R.drawable.ic_circle_checked2,
                R.drawable.ic_circle_checked3,
                R.drawable.ic_circle_checked4,
                R.drawable.ic_circle_checked5,
                R.drawable.ic_circle_checked6,
                R.drawable.ic_circle_checked7,
                R.drawable.ic_circle_checked8,
                R.drawable.ic_circle_checked9,
                R.drawable.ic_circle_checked10,
                R.drawable.ic_circle_checked11,
                R.drawable.ic_circle_checked12,
                R.drawable.ic_circle_checked13,
                R.drawable.ic_circle_checked14,
                R.drawable.ic_circle_checked15,
                R.drawable.ic_circle_checked16,
                R.drawable.ic_circle_checked17,
                R.drawable.ic_circle_checked18,
                R.drawable.ic_circle_checked19,
                R.drawable.ic_circle_checked20,
                R.drawable.ic_circle_checked21,
                R.drawable.ic_circle_checked22,
                R.drawable.ic_circle_checked23,
                R.drawable.ic_circle_checked24,
                R.drawable.ic_circle_checked25,
                R.drawable.ic_circle_checked26,
                R.drawable.ic_circle_checked27,
                R.drawable.ic_circle_checked28,
                R.drawable.ic_circle_checked29,
                R.drawable.ic_circle_checked30,
                R.drawable.ic_circle_checked31,
                R.drawable.ic_circle_checked32,
                R.drawable.ic_circle_checked33,
                R.drawable.ic_circle_checked34,
                R.drawable.ic_circle_checked35,
                R.drawable.ic_circle_checked36,
                R.drawable.ic_circle_checked37,
                R.drawable.ic_circle_checked38,
                R.drawable.ic_circle_checked39,
                R.drawable.ic_circle_checked40,
                R.drawable.ic_circle_checked41
        ), AppSettings.getIconSet2());
    }

    public static int getEmptyCircleIcon() {
        // Example: icon set 1 returns ic_circle_empty1, which is also what any out-of-range set
        // gives.
        return selectByIndex(Arrays.asList(
                R.drawable.ic_circle_empty1,
                R.drawable.ic_circle_empty2,
                R.drawable.ic_circle_empty3,
                R.drawable.ic_circle_empty4,
                R.drawable.ic_circle_empty5,
                R.drawable.ic_circle_empty6,
                R.drawable.ic_circle_empty7,
                R.drawable.ic_circle_empty8,
                R.drawable.ic_circle_empty9,
                R.drawable.ic_circle_empty10,
                R.drawable.ic_circle_empty11,
                R.drawable.ic_circle_empty12,
                R.drawable.ic_circle_empty13,
                R.drawable.ic_circle_empty14,
                R.drawable.ic_circle_empty15,
                R.drawable.ic_circle_empty16,
                R.drawable.ic_circle_empty17,
                R.drawable.ic_circle_empty18,
                R.drawable.ic_circle_empty19,
                R.drawable.ic_circle_empty20,
                R.drawable.ic_circle_empty21,
                R.drawable.ic_circle_empty22,
                R.drawable.ic_circle_empty23,
                R.drawable.ic_circle_empty24,
                R.drawable.ic_circle_empty25,
                R.drawable.ic_circle_empty26,
                R.drawable.ic_circle_empty27,
                R.drawable.ic_circle_empty28,
                R.drawable.ic_circle_empty29,
                R.drawable.ic_circle_empty30,
                R.drawable.ic_circle_empty31,
                R.drawable.ic_circle_empty32,
                R.drawable.ic_circle_empty33,
                R.drawable.ic_circle_empty34,
                R.drawable.ic_circle_empty35,
                R.drawable.ic_circle_empty36,
                R.drawable.ic_circle_empty37,
                R.drawable.ic_circle_empty38,
                R.drawable.ic_circle_empty39,
                R.drawable.ic_circle_empty40,
                R.drawable.ic_circle_empty41
        ), AppSettings.getIconSet2());
    }


    public static int getEmptyHeartIcon() {
        // Example: icon set 33 returns ic_heart_empty33, and the liked heart getter returns
        // ic_heart_liked33 for the same set.
        return selectByIndex(Arrays.asList(
                R.drawable.ic_heart_empty1,
                R.drawable.ic_heart_empty2,
                R.drawable.ic_heart_empty3,
                R.drawable.ic_heart_empty4,
                R.drawable.ic_heart_empty5,
                R.drawable.ic_heart_empty6,
                R.drawable.ic_heart_empty7,
                R.drawable.ic_heart_empty8,
                R.drawable.ic_heart_empty9,
                R.drawable.ic_heart_empty10,
                R.drawable.ic_heart_empty11,
                R.drawable.ic_heart_empty12,
                R.drawable.ic_heart_empty13,
                R.drawable.ic_heart_empty14,
                R.drawable.ic_heart_empty15,
                R.drawable.ic_heart_empty16,
                R.drawable.ic_heart_empty17,
                R.drawable.ic_heart_empty18,
                R.drawable.ic_heart_empty19,
                R.drawable.ic_heart_empty20,
                R.drawable.ic_heart_empty21,
                R.drawable.ic_heart_empty22,
                R.drawable.ic_heart_empty23,
                R.drawable.ic_heart_empty24,
                R.drawable.ic_heart_empty25,
                R.drawable.ic_heart_empty26,
                R.drawable.ic_heart_empty27,
                R.drawable.ic_heart_empty28,
                R.drawable.ic_heart_empty29,
                R.drawable.ic_heart_empty30,
                R.drawable.ic_heart_empty31,
                R.drawable.ic_heart_empty32,
                R.drawable.ic_heart_empty33,
                R.drawable.ic_heart_empty34,
                R.drawable.ic_heart_empty35,
                R.drawable.ic_heart_empty36,
                R.drawable.ic_heart_empty37,
                R.drawable.ic_heart_empty38,
                R.drawable.ic_heart_empty39,
                R.drawable.ic_heart_empty40,
                R.drawable.ic_heart_empty41
        ), AppSettings.getIconSet2());
    }

    public static int getLikedHeartIcon() {
        // Example: icon set 0 becomes index -1, which is below the range, so the result falls back
        // to ic_heart_liked1.
        return selectByIndex(Arrays.asList(
                R.drawable.ic_heart_liked1,
                R.drawable.ic_heart_liked2,
                R.drawable.ic_heart_liked3,
                R.drawable.ic_heart_liked4,
                R.drawable.ic_heart_liked5,
                R.drawable.ic_heart_liked6,
                R.drawable.ic_heart_liked7,
                R.drawable.ic_heart_liked8,
                R.drawable.ic_heart_liked9,
                R.drawable.ic_heart_liked10,
                R.drawable.ic_heart_liked11,
                R.drawable.ic_heart_liked12,
                R.drawable.ic_heart_liked13,
                R.drawable.ic_heart_liked14,
                R.drawable.ic_heart_liked15,
                R.drawable.ic_heart_liked16,
                R.drawable.ic_heart_liked17,
                R.drawable.ic_heart_liked18,
                R.drawable.ic_heart_liked19,
                R.drawable.ic_heart_liked20,
                R.drawable.ic_heart_liked21,
                R.drawable.ic_heart_liked22,
                R.drawable.ic_heart_liked23,
                R.drawable.ic_heart_liked24,
                R.drawable.ic_heart_liked25,
                R.drawable.ic_heart_liked26,
                R.drawable.ic_heart_liked27,
                R.drawable.ic_heart_liked28,
                R.drawable.ic_heart_liked29,
                R.drawable.ic_heart_liked30,
                R.drawable.ic_heart_liked31,
                R.drawable.ic_heart_liked32,
                R.drawable.ic_heart_liked33,
                R.drawable.ic_heart_liked34,
                R.drawable.ic_heart_liked35,
                R.drawable.ic_heart_liked36,
                R.drawable.ic_heart_liked37,
                R.drawable.ic_heart_liked38,
                R.drawable.ic_heart_liked39,
                R.drawable.ic_heart_liked40,
                R.drawable.ic_heart_liked41
        ), AppSettings.getIconSet2());
    }

    public static int getHomeIcon() {
        // Example: icon set 2 returns ic_home2, and icon set 100 returns ic_home1.
        return selectByIndex(Arrays.asList(
                R.drawable.ic_home1,
                R.drawable.ic_home2,
                R.drawable.ic_home3,
                R.drawable.ic_home4,
                R.drawable.ic_home5,
                R.drawable.ic_home6,
                R.drawable.ic_home7,
                R.drawable.ic_home8,
                R.drawable.ic_home9,
                R.drawable.ic_home10,
                R.drawable.ic_home11,
                R.drawable.ic_home12,
                R.drawable.ic_home13,
                R.drawable.ic_home14,
                R.drawable.ic_home15,
                R.drawable.ic_home16,
                R.drawable.ic_home17,
                R.drawable.ic_home18,
                R.drawable.ic_home19,
                R.drawable.ic_home20,
                R.drawable.ic_home21,
                R.drawable.ic_home22,
                R.drawable.ic_home23,
                R.drawable.ic_home24,
                R.drawable.ic_home25,
                R.drawable.ic_home26,
                R.drawable.ic_home27,
                R.drawable.ic_home28,
                R.drawable.ic_home29,
                R.drawable.ic_home30,
                R.drawable.ic_home31,
                R.drawable.ic_home32,
                R.drawable.ic_home33,
                R.drawable.ic_home34,
                R.drawable.ic_home35,
                R.drawable.ic_home36,
                R.drawable.ic_home37,
                R.drawable.ic_home38,
                R.drawable.ic_home39,
                R.drawable.ic_home40,
                R.drawable.ic_home41
        ), AppSettings.getIconSet2());
    }

    public static int getSortIcon() {
        // Example: icon set 15 gives index 14, which is ic_sort15.
        return selectByIndex(Arrays.asList(
                R.drawable.ic_sort1,
                R.drawable.ic_sort2,
                R.drawable.ic_sort3,
                R.drawable.ic_sort4,
                R.drawable.ic_sort5,
                R.drawable.ic_sort6,
                R.drawable.ic_sort7,
                R.drawable.ic_sort8,
                R.drawable.ic_sort9,
                R.drawable.ic_sort10,
                R.drawable.ic_sort11,
                R.drawable.ic_sort12,
                R.drawable.ic_sort13,
                R.drawable.ic_sort14,
                R.drawable.ic_sort15,
                R.drawable.ic_sort16,
                R.drawable.ic_sort17,
                R.drawable.ic_sort18,
                R.drawable.ic_sort19,
                R.drawable.ic_sort20,
                R.drawable.ic_sort21,
                R.drawable.ic_sort22,
                R.drawable.ic_sort23,
                R.drawable.ic_sort24,
                R.drawable.ic_sort25,
                R.drawable.ic_sort26,
                R.drawable.ic_sort27,
                R.drawable.ic_sort28,
                R.drawable.ic_sort29,
                R.drawable.ic_sort30,
                R.drawable.ic_sort31,
                R.drawable.ic_sort32,
                R.drawable.ic_sort33,
                R.drawable.ic_sort34,
                R.drawable.ic_sort35,
                R.drawable.ic_sort36,
                R.drawable.ic_sort37,
                R.drawable.ic_sort38,
                R.drawable.ic_sort39,
                R.drawable.ic_sort40,
                R.drawable.ic_sort41
        ), AppSettings.getIconSet2());
    }

    public static int getSearchIcon() {
        // Example: icon set 40 returns ic_search40 and 41 returns ic_search41. A set of 42 does
        // not wrap around; it falls back to ic_search1.
        return selectByIndex(Arrays.asList(
                R.drawable.ic_search1,
                R.drawable.ic_search2,
                R.drawable.ic_search3,
                R.drawable.ic_search4,
                R.drawable.ic_search5,
                R.drawable.ic_search6,
                R.drawable.ic_search7,
                R.drawable.ic_search8,
                R.drawable.ic_search9,
                R.drawable.ic_search10,
                R.drawable.ic_search11,
                R.drawable.ic_search12,
                R.drawable.ic_search13,
                R.drawable.ic_search14,
                R.drawable.ic_search15,
                R.drawable.ic_search16,
                R.drawable.ic_search17,
                R.drawable.ic_search18,
                R.drawable.ic_search19,
                R.drawable.ic_search20,
                R.drawable.ic_search21,
                R.drawable.ic_search22,
                R.drawable.ic_search23,
                R.drawable.ic_search24,
                R.drawable.ic_search25,
                R.drawable.ic_search26,
                R.drawable.ic_search27,
                R.drawable.ic_search28,
                R.drawable.ic_search29,
                R.drawable.ic_search30,
                R.drawable.ic_search31,
                R.drawable.ic_search32,
                R.drawable.ic_search33,
                R.drawable.ic_search34,
                R.drawable.ic_search35,
                R.drawable.ic_search36,
                R.drawable.ic_search37,
                R.drawable.ic_search38,
                R.drawable.ic_search39,
                R.drawable.ic_search40,
                R.drawable.ic_search41
        ), AppSettings.getIconSet2());
    }

    public static int getShoppingCartIcon() {
        // Example: icon set 9 returns ic_shopping_cart9. The result is a drawable resource id, not
        // a drawable, so callers still have to load it from resources.
        return selectByIndex(Arrays.asList(
                R.drawable.ic_shopping_cart1,
                R.drawable.ic_shopping_cart2,
                R.drawable.ic_shopping_cart3,
                R.drawable.ic_shopping_cart4,
                R.drawable.ic_shopping_cart5,
                R.drawable.ic_shopping_cart6,
                R.drawable.ic_shopping_cart7,
                R.drawable.ic_shopping_cart8,
                R.drawable.ic_shopping_cart9,
                R.drawable.ic_shopping_cart10,
                R.drawable.ic_shopping_cart11,
                R.drawable.ic_shopping_cart12,
                R.drawable.ic_shopping_cart13,
                R.drawable.ic_shopping_cart14,
                R.drawable.ic_shopping_cart15,
                R.drawable.ic_shopping_cart16,
                R.drawable.ic_shopping_cart17,
                R.drawable.ic_shopping_cart18,
                R.drawable.ic_shopping_cart19,
                R.drawable.ic_shopping_cart20,
                R.drawable.ic_shopping_cart21,
                R.drawable.ic_shopping_cart22,
                R.drawable.ic_shopping_cart23,
                R.drawable.ic_shopping_cart24,
                R.drawable.ic_shopping_cart25,
                R.drawable.ic_shopping_cart26,
                R.drawable.ic_shopping_cart27,
                R.drawable.ic_shopping_cart28,
                R.drawable.ic_shopping_cart29,
                R.drawable.ic_shopping_cart30,
                R.drawable.ic_shopping_cart31,
                R.drawable.ic_shopping_cart32,
                R.drawable.ic_shopping_cart33,
                R.drawable.ic_shopping_cart34,
                R.drawable.ic_shopping_cart35,
                R.drawable.ic_shopping_cart36,
                R.drawable.ic_shopping_cart37,
                R.drawable.ic_shopping_cart38,
                R.drawable.ic_shopping_cart39,
                R.drawable.ic_shopping_cart40,
                R.drawable.ic_shopping_cart41
        ), AppSettings.getIconSet2());
    }

    public static int getShareIcon() {
        // Example: icon set 26 returns ic_share26. As with every getter, the only input is the
        // icon set number.
        return selectByIndex(Arrays.asList(
                R.drawable.ic_share1,
                R.drawable.ic_share2,
                R.drawable.ic_share3,
                R.drawable.ic_share4,
                R.drawable.ic_share5,
                R.drawable.ic_share6,
                R.drawable.ic_share7,
                R.drawable.ic_share8,
                R.drawable.ic_share9,
                R.drawable.ic_share10,
                R.drawable.ic_share11,
                R.drawable.ic_share12,
                R.drawable.ic_share13,
                R.drawable.ic_share14,
                R.drawable.ic_share15,
                R.drawable.ic_share16,
                R.drawable.ic_share17,
                R.drawable.ic_share18,
                R.drawable.ic_share19,
                R.drawable.ic_share20,
                R.drawable.ic_share21,
                R.drawable.ic_share22,
                R.drawable.ic_share23,
                R.drawable.ic_share24,
                R.drawable.ic_share25,
                R.drawable.ic_share26,
                R.drawable.ic_share27,
                R.drawable.ic_share28,
                R.drawable.ic_share29,
                R.drawable.ic_share30,
                R.drawable.ic_share31,
                R.drawable.ic_share32,
                R.drawable.ic_share33,
                R.drawable.ic_share34,
                R.drawable.ic_share35,
                R.drawable.ic_share36,
                R.drawable.ic_share37,
                R.drawable.ic_share38,
                R.drawable.ic_share39,
                R.drawable.ic_share40,
                R.drawable.ic_share41
        ), AppSettings.getIconSet2());
    }
    public static int getPencilIcon() {
        // Example: icon set 5 returns ic_pencil5, and icon set -1 returns ic_pencil1.
        return selectByIndex(Arrays.asList(
                R.drawable.ic_pencil1,
                R.drawable.ic_pencil2,
                R.drawable.ic_pencil3,
                R.drawable.ic_pencil4,
                R.drawable.ic_pencil5,
                R.drawable.ic_pencil6,
                R.drawable.ic_pencil7,
                R.drawable.ic_pencil8,
                R.drawable.ic_pencil9,
                R.drawable.ic_pencil10,
                R.drawable.ic_pencil11,
                R.drawable.ic_pencil12,
                R.drawable.ic_pencil13,
                R.drawable.ic_pencil14,
                R.drawable.ic_pencil15,
                R.drawable.ic_pencil16,
                R.drawable.ic_pencil17,
                R.drawable.ic_pencil18,
                R.drawable.ic_pencil19,
                R.drawable.ic_pencil20,
                R.drawable.ic_pencil21,
                R.drawable.ic_pencil22,
                R.drawable.ic_pencil23,
                R.drawable.ic_pencil24,
                R.drawable.ic_pencil25,
                R.drawable.ic_pencil26,
                R.drawable.ic_pencil27,
                R.drawable.ic_pencil28,
                R.drawable.ic_pencil29,
                R.drawable.ic_pencil30,
                R.drawable.ic_pencil31,
                R.drawable.ic_pencil32,
                R.drawable.ic_pencil33,
                R.drawable.ic_pencil34,
                R.drawable.ic_pencil35,
                R.drawable.ic_pencil36,
                R.drawable.ic_pencil37,
                R.drawable.ic_pencil38,
                R.drawable.ic_pencil39,
                R.drawable.ic_pencil40,
                R.drawable.ic_pencil41
        ), AppSettings.getIconSet2());
    }

    public static int getMenuIcon() {
        // Example: icon set 38 returns ic_menu38.
        return selectByIndex(Arrays.asList(
                R.drawable.ic_menu1,
                R.drawable.ic_menu2,
                R.drawable.ic_menu3,
                R.drawable.ic_menu4,
                R.drawable.ic_menu5,
                R.drawable.ic_menu6,
                R.drawable.ic_menu7,
                R.drawable.ic_menu8,
                R.drawable.ic_menu9,
                R.drawable.ic_menu10,
                R.drawable.ic_menu11,
                R.drawable.ic_menu12,
                R.drawable.ic_menu13,
                R.drawable.ic_menu14,
                R.drawable.ic_menu15,
                R.drawable.ic_menu16,
                R.drawable.ic_menu17,
                R.drawable.ic_menu18,
                R.drawable.ic_menu19,
                R.drawable.ic_menu20,
                R.drawable.ic_menu21,
                R.drawable.ic_menu22,
                R.drawable.ic_menu23,
                R.drawable.ic_menu24,
                R.drawable.ic_menu25,
                R.drawable.ic_menu26,
                R.drawable.ic_menu27,
                R.drawable.ic_menu28,
                R.drawable.ic_menu29,
                R.drawable.ic_menu30,
                R.drawable.ic_menu31,
                R.drawable.ic_menu32,
                R.drawable.ic_menu33,
                R.drawable.ic_menu34,
                R.drawable.ic_menu35,
                R.drawable.ic_menu36,
                R.drawable.ic_menu37,
                R.drawable.ic_menu38,
                R.drawable.ic_menu39,
                R.drawable.ic_menu40,
                R.drawable.ic_menu41
        ), AppSettings.getIconSet2());
    }

    public static int getInfoIcon() {
        // Example: icon set 11 returns ic_info11.
        return selectByIndex(Arrays.asList(
                R.drawable.ic_info1,
                R.drawable.ic_info2,
                R.drawable.ic_info3,
                R.drawable.ic_info4,
                R.drawable.ic_info5,
                R.drawable.ic_info6,
                R.drawable.ic_info7,
                R.drawable.ic_info8,
                R.drawable.ic_info9,
                R.drawable.ic_info10,
                R.drawable.ic_info11,
                R.drawable.ic_info12,
                R.drawable.ic_info13,
                R.drawable.ic_info14,
                R.drawable.ic_info15,
                R.drawable.ic_info16,
                R.drawable.ic_info17,
                R.drawable.ic_info18,
                R.drawable.ic_info19,
                R.drawable.ic_info20,
                R.drawable.ic_info21,
                R.drawable.ic_info22,
                R.drawable.ic_info23,
                R.drawable.ic_info24,
                R.drawable.ic_info25,
                R.drawable.ic_info26,
                R.drawable.ic_info27,
                R.drawable.ic_info28,
                R.drawable.ic_info29,
                R.drawable.ic_info30,
                R.drawable.ic_info31,
                R.drawable.ic_info32,
                R.drawable.ic_info33,
                R.drawable.ic_info34,
                R.drawable.ic_info35,
                R.drawable.ic_info36,
                R.drawable.ic_info37,
                R.drawable.ic_info38,
                R.drawable.ic_info39,
                R.drawable.ic_info40,
                R.drawable.ic_info41
        ), AppSettings.getIconSet2());
    }

    public static int getFilterIcon() {
        // Example: icon set 29 returns ic_filter29, and a set of 0 returns ic_filter1.
        return selectByIndex(Arrays.asList(
                R.drawable.ic_filter1,
                R.drawable.ic_filter2,
                R.drawable.ic_filter3,
                R.drawable.ic_filter4,
                R.drawable.ic_filter5,
                R.drawable.ic_filter6,
                R.drawable.ic_filter7,
                R.drawable.ic_filter8,
                R.drawable.ic_filter9,
                R.drawable.ic_filter10,
                R.drawable.ic_filter11,
                R.drawable.ic_filter12,
                R.drawable.ic_filter13,
                R.drawable.ic_filter14,
                R.drawable.ic_filter15,
                R.drawable.ic_filter16,
                R.drawable.ic_filter17,
                R.drawable.ic_filter18,
                R.drawable.ic_filter19,
                R.drawable.ic_filter20,
                R.drawable.ic_filter21,
                R.drawable.ic_filter22,
                R.drawable.ic_filter23,
                R.drawable.ic_filter24,
                R.drawable.ic_filter25,
                R.drawable.ic_filter26,
                R.drawable.ic_filter27,
                R.drawable.ic_filter28,
                R.drawable.ic_filter29,
                R.drawable.ic_filter30,
                R.drawable.ic_filter31,
                R.drawable.ic_filter32,
                R.drawable.ic_filter33,
                R.drawable.ic_filter34,
                R.drawable.ic_filter35,
                R.drawable.ic_filter36,
                R.drawable.ic_filter37,
                R.drawable.ic_filter38,
                R.drawable.ic_filter39,
                R.drawable.ic_filter40,
                R.drawable.ic_filter41
        ), AppSettings.getIconSet2());
    }
    public static int getTriangularDownIcon() {
        // Example: icon set 4 returns ic_triangular_down4, which matches the ic_triangular_up4
        // that the up getter returns for the same set.
        return selectByIndex(Arrays.asList(
                R.drawable.ic_triangular_down1,
                R.drawable.ic_triangular_down2,
                R.drawable.ic_triangular_down3,
                R.drawable.ic_triangular_down4,
                R.drawable.ic_triangular_down5,
                R.drawable.ic_triangular_down6,
                R.drawable.ic_triangular_down7,
                R.drawable.ic_triangular_down8,
                R.drawable.ic_triangular_down9,
                R.drawable.ic_triangular_down10,
                R.drawable.ic_triangular_down11,
                R.drawable.ic_triangular_down12,
                R.drawable.ic_triangular_down13,
                R.drawable.ic_triangular_down14,
                R.drawable.ic_triangular_down15,
                R.drawable.ic_triangular_down16,
                R.drawable.ic_triangular_down17,
                R.drawable.ic_triangular_down18,
                R.drawable.ic_triangular_down19,
                R.drawable.ic_triangular_down20,
                R.drawable.ic_triangular_down21,
                R.drawable.ic_triangular_down22,
                R.drawable.ic_triangular_down23,
                R.drawable.ic_triangular_down24,
                R.drawable.ic_triangular_down25,
                R.drawable.ic_triangular_down26,
                R.drawable.ic_triangular_down27,
                R.drawable.ic_triangular_down28,
                R.drawable.ic_triangular_down29,
                R.drawable.ic_triangular_down30,
                R.drawable.ic_triangular_down31,
                R.drawable.ic_triangular_down32,
                R.drawable.ic_triangular_down33,
                R.drawable.ic_triangular_down34,
                R.drawable.ic_triangular_down35,
                R.drawable.ic_triangular_down36,
                R.drawable.ic_triangular_down37,
                R.drawable.ic_triangular_down38,
                R.drawable.ic_triangular_down39,
                R.drawable.ic_triangular_down40,
                R.drawable.ic_triangular_down41
        ), AppSettings.getIconSet2());
    }

    public static int getCloseIcon() {
        // Example: icon set 18 returns ic_close18.
        return selectByIndex(Arrays.asList(
                R.drawable.ic_close1,
                R.drawable.ic_close2,
                R.drawable.ic_close3,
                R.drawable.ic_close4,
                R.drawable.ic_close5,
                R.drawable.ic_close6,
                R.drawable.ic_close7,
                R.drawable.ic_close8,
                R.drawable.ic_close9,
                R.drawable.ic_close10,
                R.drawable.ic_close11,
                R.drawable.ic_close12,
                R.drawable.ic_close13,
                R.drawable.ic_close14,
                R.drawable.ic_close15,
                R.drawable.ic_close16,
                R.drawable.ic_close17,
                R.drawable.ic_close18,
                R.drawable.ic_close19,
                R.drawable.ic_close20,
                R.drawable.ic_close21,
                R.drawable.ic_close22,
                R.drawable.ic_close23,
                R.drawable.ic_close24,
                R.drawable.ic_close25,
                R.drawable.ic_close26,
                R.drawable.ic_close27,
                R.drawable.ic_close28,
                R.drawable.ic_close29,
                R.drawable.ic_close30,
                R.drawable.ic_close31,
                R.drawable.ic_close32,
                R.drawable.ic_close33,
                R.drawable.ic_close34,
                R.drawable.ic_close35,
                R.drawable.ic_close36,
                R.drawable.ic_close37,
                R.drawable.ic_close38,
                R.drawable.ic_close39,
                R.drawable.ic_close40,
                R.drawable.ic_close41
        ), AppSettings.getIconSet2());
    }

    public static int getCancelIcon() {
        // Example: icon set 36 returns ic_cancel36, and an out-of-range set gives ic_cancel1.
        return selectByIndex(Arrays.asList(
                R.drawable.ic_cancel1,
                R.drawable.ic_cancel2,
                R.drawable.ic_cancel3,
                R.drawable.ic_cancel4,
                R.drawable.ic_cancel5,
                R.drawable.ic_cancel6,
                R.drawable.ic_cancel7,
                R.drawable.ic_cancel8,
                R.drawable.ic_cancel9,
                R.drawable.ic_cancel10,
                R.drawable.ic_cancel11,
                R.drawable.ic_cancel12,
                R.drawable.ic_cancel13,
                R.drawable.ic_cancel14,
                R.drawable.ic_cancel15,
                R.drawable.ic_cancel16,
                R.drawable.ic_cancel17,
                R.drawable.ic_cancel18,
                R.drawable.ic_cancel19,
                R.drawable.ic_cancel20,
                R.drawable.ic_cancel21,
                R.drawable.ic_cancel22,
                R.drawable.ic_cancel23,
                R.drawable.ic_cancel24,
                R.drawable.ic_cancel25,
                R.drawable.ic_cancel26,
                R.drawable.ic_cancel27,
                R.drawable.ic_cancel28,
                R.drawable.ic_cancel29,
                R.drawable.ic_cancel30,
                R.drawable.ic_cancel31,
                R.drawable.ic_cancel32,
                R.drawable.ic_cancel33,
                R.drawable.ic_cancel34,
                R.drawable.ic_cancel35,
                R.drawable.ic_cancel36,
                R.drawable.ic_cancel37,
                R.drawable.ic_cancel38,
                R.drawable.ic_cancel39,
                R.drawable.ic_cancel40,
                R.drawable.ic_cancel41
        ), AppSettings.getIconSet2());
    }

    /**
     * The index is 1-based: 1 picks the first drawable and 41 the last. Each icon getter passes
     * the configured icon set number from AppSettings.getIconSet2().
     */
    public static int selectByIndex(List<Integer> icons, int index) {
        // Shifts the 1-based set number to a 0-based list index. For example, 41 becomes 40, the
        // last entry of a 41-item list.
        index--;
        // Any value outside 1 to size falls back to the first drawable instead of throwing,
        // including 0, negatives and 42. An unset or unknown icon set therefore shows set 1. The
        // list must not be empty, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        if (index < 0 || index >= icons.size()) {
            return icons.get(0);
        } else {
            return icons.get(index);
        }
    }

    /**
     * True when at least one option has exactly one value. The variant list is only checked for
     * being non-null and non-empty; its contents are never read.
     */
    public static boolean hasSingleValueAttribute(ArrayList<ProductOption> options, ArrayList<ProductVariant> productVariantOptions) {
        // Both lists must be non-empty before any option is looked at. For example, options that
        // include a single-value option but an empty variant list give false.
        if (options == null || options.isEmpty() || productVariantOptions == null || productVariantOptions.isEmpty()) {
            return false;
        }
        for (ProductOption optionValue : options) {
            // The test is exactly one value, not at most one, so an option with zero values does
            // not make the result true. The loop returns at the first such option, so later
            // options are never inspected.
            if (optionValue.getValues().size() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when no option has more than one value. An option with zero values passes this
     * test. Null or empty inputs give false, not true.
     */
    public static boolean isSingleValueOnly(ArrayList<ProductOption> options, ArrayList<ProductVariant> productVariantOptions) {
        // This is the same guard as in hasSingleValueAttribute, so both methods give false for
        // missing data even though they ask opposite questions.
        if (options == null || options.isEmpty() || productVariantOptions == null || productVariantOptions.isEmpty()) {
            return false;
        }
        for (ProductOption optionValue : options) {
            // Example: value counts [1, 0, 1] give true, while [1, 2] returns false as soon as the
            // second option is reached.
            if (optionValue.getValues().size() > 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the options with more than one value, but only when some option has exactly one
     * value. Otherwise the result is empty, even if multi-value options exist.
     */
    public static ArrayList<ProductOption> getMultiValueAttributes(ArrayList<ProductOption> options, ArrayList<ProductVariant> productVariantOptions) {
        // Delegating to hasSingleValueAttribute also applies its null and empty checks, so options
        // is never iterated when it is null.
        if (!hasSingleValueAttribute(options, productVariantOptions)) {
            return new ArrayList<>();
        } else {
            ArrayList<ProductOption> multiValueAttributes = new ArrayList<>();
            // Example: value counts [1, 3, 2] give the second and third options. Counts [2, 3]
            // give an empty list, because no option has a single value.
            for (ProductOption option : options) {
                if (option.getValues().size() > 1) {
                    multiValueAttributes.add(option);
                }
            }
            return multiValueAttributes;
        }
    }

    /**
     * Lists the id of the only value of each single-value option, in option order. It is empty
     * under the same conditions as getMultiValueAttributes.
     */
    public static ArrayList<String> getSingleValueIds(ArrayList<ProductOption> options, ArrayList<ProductVariant> productVariantOptions) {
        if (!hasSingleValueAttribute(options, productVariantOptions)) {
            return new ArrayList<>();
        } else {
            ArrayList<String> singleValueIds = new ArrayList<>();
            for (ProductOption optionValue : options) {
                if (optionValue.getValues().size() == 1) {
                    // get(0) is safe because the size check just above guarantees exactly one
                    // value. For example, options with values [x], [y, z] and [w] give the ids of
                    // x and w.
                    singleValueIds.add(optionValue.getValues().get(0).getId());
                }
            }
            return singleValueIds;
        }
    }

    /**
     * Gives at most one value per option, skipping options with no match. The result therefore
     * follows option order, not the order of the selected ids.
     */
    public static ArrayList<OptionValue> findMatchingValues(ArrayList<ProductOption> allVariantOptions, ArrayList<String> selectedVariantIds) {
        ArrayList<OptionValue> matchingValueIds = new ArrayList<>();
        // allVariantOptions is iterated without a null check, so a null list throws here, unlike
        // in the single-value helpers.
        for (ProductOption option : allVariantOptions) {
            // Each option contributes only the first value that getSelectedValue finds, even when
            // several selected ids belong to the same option.
            OptionValue optionValue = getSelectedValue(option, selectedVariantIds);
            if (optionValue != null) {
                matchingValueIds.add(optionValue);
            }
        }
        return matchingValueIds;
    }

    /**
     * The names follow the option order of findMatchingValues, and unmatched options are left out.
     * The result can therefore be shorter than the option list, and entry i need not belong to
     * option i.
     */
    public static ArrayList<String> getMatchingValueNames(ArrayList<ProductOption> allVariantOptions, ArrayList<String> selectedVariantIds) {
        ArrayList<String> matchingValueNames = new ArrayList<>();
        for (OptionValue value : findMatchingValues(allVariantOptions, selectedVariantIds)) {
            matchingValueNames.add(value.getName());
        }
        return matchingValueNames;
    }

    /**
     * Returns the first value of this option, in the option's value order, whose id equals any
     * selected id, ignoring case. Returns null for a null or empty selection or when nothing
     * matches.
     */
    public static OptionValue getSelectedValue(ProductOption attribute, ArrayList<String> selectedVariantIds) {
        if (selectedVariantIds == null || selectedVariantIds.isEmpty()) {
            return null;
        }

        // The outer loop runs over the option's values, so the value order decides which value
        // wins. For example, values [S, M] with selection [m, s] return S, not M.
        for (OptionValue optionValue : attribute.getValues()) {
            for (String selectedId : selectedVariantIds) {
                // A null entry in the selection never matches, because equalsIgnoreCase returns
                // false for null.
                if (optionValue.getId().equalsIgnoreCase(selectedId)) {
                    return optionValue;
                }
            }
        }
        return null;
    }

    /**
     * Unlike getSelectedValue, the id comparison here is exact and case-sensitive, because it
     * goes through retainAll on a copy of the value ids. For example, values [a, b] and selection
     * [b, c] leave [b], which gives true. The option's own value list is never modified.
     */
    public static boolean hasMatchingValue(ProductOption attribute, ArrayList<String> selectedVariantIds) {
        if (selectedVariantIds == null || selectedVariantIds.isEmpty()) {
            return false;
        }

        // The ids are copied into a new list because retainAll changes the list it is called on.
        ArrayList<String> optionValueIds = new ArrayList<>();
        for (OptionValue optionValue : attribute.getValues()) {
            optionValueIds.add(optionValue.getId());
        }

        optionValueIds.retainAll(selectedVariantIds);
        // Any overlap is enough, and duplicates do not change the answer. For example, value ids
        // [a, a] with selection [a] keep two entries and give true.
        return (optionValueIds.size() < 1) ? false : true;
    }

    /**
     * Returns the option ids of the first variant whose EAN matches, ignoring case. Variants
     * without an EAN are skipped. A null optionEan never matches, and no match returns null.
     */
    public static ArrayList<String> getOptionIdsByEan(ArrayList<ProductVariant> allOptions, String optionEan) {
        for (ProductVariant option : allOptions) {
            if (option.getEan() != null) {
                // When two variants share an EAN, the one earlier in the list decides the result.
                if (option.getEan().equalsIgnoreCase(optionEan)) {
                    return option.getOptionIds();
                }
            }
        }
        return null;
    }

    /**
     * Requires every option to have one selected value. An empty option list gives true. An empty
     * or null selection gives false as soon as there is any option.
     */
    public static boolean allAttributesMatch(ArrayList<ProductOption> allVariantOptions, ArrayList<String> selectedVariantIds) {
        for (ProductOption attribute : allVariantOptions) {
            // Each check uses the case-sensitive hasMatchingValue. A selected "m" against a value
            // id "M" therefore fails here, although getSelectedValue would find it.
            if (!hasMatchingValue(attribute, selectedVariantIds)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null or empty list counts as unavailable. A variant keeps the product available when it
     * has stock, or when it is on backorder and backorders are allowed.
     */
    public static boolean isOutOfStock(ArrayList<ProductVariant> productVariants, boolean backordersAllowed) {
        if (productVariants == null || productVariants.isEmpty()) {
            return true;
        }

        for (ProductVariant variant : productVariants) {
            // One qualifying variant is enough. Example: stocks [0, 0, 2] give false. Stocks [0,
            // 0] with backorder set on one variant give false only when backordersAllowed is true,
            // and true otherwise.
            if (variant.getInStock() > 0 || (backordersAllowed && variant.isBackorder())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Collects the names of options that have no selected value, in option order. This uses the
     * same case-sensitive match as hasMatchingValue.
     */
    public static ArrayList<String> getNamesNotMatching(ArrayList<ProductOption> allVariantOptions, ArrayList<String> selectedVariantIds) {
        ArrayList<String> notMatching = new ArrayList<>();
        for (ProductOption attribute : allVariantOptions) {
            // With a null or empty selection every option fails, so all option names are returned.
            // An empty option list gives an empty result.
            if (!hasMatchingValue(attribute, selectedVariantIds)) {
                notMatching.add(attribute.getName());
            }
        }
        return notMatching;
    }

    /**
     * Builds one VariantOption for each value of the attribute, in value order. Each row carries
     * the value's id and name, a selected flag and a representative variant, or null when no
     * variant holds the value.
     */
    public static ArrayList<VariantOption> buildVariantOptions(ProductOption attribute, String variantOptionId, ArrayList<ProductVariant> productVariants) {
        ArrayList<VariantOption> variantOptions = new ArrayList<>();
        for (OptionValue optionValue : attribute.getValues()) {
            // Each value is looked up on its own, so the chosen variant only has to contain this
            // one id, not the rest of the current selection.
            ArrayList<String> valueIds = new ArrayList<>(Collections.singletonList(optionValue.getId()));
            ArrayList<ProductVariant> filteredVariants = filterVariantsByOptions(productVariants, valueIds);
            // Safe only because filterVariantsByOptions returns null rather than an empty list. A
            // non-null result always has at least one element. The option gets the first variant
            // that contains its value id, in list order.
            ProductVariant variant = (filteredVariants == null) ? null : filteredVariants.get(0);
            // Marks the option as selected when its value id equals variantOptionId, ignoring
            // case. A null variantOptionId selects nothing.
            variantOptions.add(new VariantOption(optionValue.getId(),
                    optionValue.getName(),
                    (variantOptionId != null && variantOptionId.equalsIgnoreCase(optionValue.getId())),
                    variant));
        }
        // The rows are not yet marked active or inactive here; updateOptionsActive or
        // updateActiveStates set that afterwards.
        return variantOptions;
    }

    /**
     * Runs updateOptionActive for every option against the full variant list. Each option is reset
     * and worked out on its own, so the order of the options does not matter.
     */
    public static void updateOptionsActive(ArrayList<VariantOption> options, ArrayList<ProductVariant> productVariants,
                                           int currentPage) {
        for (VariantOption option : options) {
            updateOptionActive(productVariants, option, currentPage);
        }
    }

    /**
     * With no selected ids, availability is judged against every variant. Otherwise it is judged
     * only against the variants already filtered by the selection. A null filtered list means no
     * variant fits the selection, so every option is made inactive with no message.
     */
    public static void updateActiveStates(ArrayList<String> selectedVariantIds,
                                          ArrayList<VariantOption> options,
                                          ArrayList<ProductVariant> productVariants,
                                          ArrayList<ProductVariant> filteredVariants,
                                          int currentPage) {
        // selectedVariantIds must not be null, because isEmpty is called on it directly; an empty
        // list stands for no selection.
        if (selectedVariantIds.isEmpty()) {
            updateOptionsActive(options, productVariants, currentPage);
        } else {
            // filteredVariants is expected to come from filterVariantsByOptions for the same
            // selection, so null here means that no variant holds all the selected ids.
            if (filteredVariants != null) {
                for (VariantOption option : options) {
                    updateOptionActive(filteredVariants, option, currentPage);
                }
            } else {
                for (VariantOption option : options) {
                    option.setActive(false, null);
                }
            }
        }
    }

    // currentPage 1 uses the product page stock layout, 2 the cart page stock layout.
    public static void updateOptionActive(ArrayList<ProductVariant> filteredVariants, VariantOption optionToUpdate,
                                          int currentPage) {
        // Starting inactive with no message means that an option found in no variant, or only in
        // variants that the switch below does not mark active, ends up inactive.
        optionToUpdate.setActive(false, null);

        // The variant list must not be null. updateActiveStates passes filteredVariants only after
        // its null check.
        for (ProductVariant filteredVariant : filteredVariants) {
            // A case-sensitive contains on the variant's option ids. A variant that lacks this
            // option's id sets nothing, but the loop still reaches the break check below.
            if (filteredVariant.getOptionIds().contains(optionToUpdate.getId())) {
                // A currentPage other than 1 or 2 matches neither branch, so every option stays
                // inactive with no message.
                if (currentPage == 1) {
                    // Branches on the ordinal of the product stock layout, so reordering that
                    // enum's constants changes which rules apply. Ordinal 0 only marks available
                    // or not. Ordinal 1 adds low-stock texts for 1 and 2–3 items. Ordinal 2 also
                    // labels in-stock, out-of-stock and backorder. Ordinal 3 uses just those three
                    // labels. Ordinal 4 is like 2 but shows the count through the dropdown string
                    // above 3 items. Any other ordinal leaves the option inactive.
                    switch (AppSettings.getProductStockLayout().ordinal()) {
                        case 0:
                            // An out-of-stock variant counts as active only when it is on
                            // backorder. With stock 0 and backorder set, the option stays
                            // selectable.
                            if (filteredVariant.getInStock() < 1) {
                                if (filteredVariant.isBackorder()) {
                                    optionToUpdate.setActive(true, null);
                                } else {
                                    optionToUpdate.setActive(false, null);
                                }
                            } else {
                                optionToUpdate.setActive(true, null);
                            }
                            break;
                        // Example: stock 1 gives the one-item text, stock 3 gives the formatted
                        // text with 3, and stock 10 gives active with no text. Stock 0 with
                        // backorder also gives active with no text.
                        case 1:
                            // As in ordinal 0, any count below 1, including a negative one, goes
                            // to the backorder test.
                            if (filteredVariant.getInStock() < 1) {
                                if (filteredVariant.isBackorder()) {
                                    optionToUpdate.setActive(true, null);
                                } else {
                                    optionToUpdate.setActive(false, null);
                                }
                            } else if (filteredVariant.getInStock() == 1) {
                                optionToUpdate.setActive(true, ShopUtils.getText(R.string.only_1_item_in_stock));
                            } else if (filteredVariant.getInStock() >= 2 && filteredVariant.getInStock() <= 3) {
                                optionToUpdate.setActive(
                                        true,
                                        String.format(ShopUtils.getText(R.string.only_items_in_stock_formatted), filteredVariant.getInStock()));
                            } else if (filteredVariant.getInStock() > 3) {
                                optionToUpdate.setActive(true, null);
                            }
                            break;
                        // Only three outcomes: any stock of 1 or more gives the in-stock label, so
                        // counts are never shown in this layout.
                        case 3:
                            if (filteredVariant.getInStock() < 1) {
                                if (filteredVariant.isBackorder()) {
                                    optionToUpdate.setActive(true, ShopUtils.getText(R.string.we_will_order_one));
                                } else {
                                    // The option is left inactive but still carries the
                                    // not-in-stock text. Because the loop stops only on an active
                                    // option, a later matching variant can still overwrite this
                                    // result.
                                    optionToUpdate.setActive(false, ShopUtils.getText(R.string.variant_not_in_stock));
                                }
                            } else if (filteredVariant.getInStock() >= 1) {
                                optionToUpdate.setActive(true, ShopUtils.getText(R.string.variant_in_stock));
                            }
                            break;
                        // Example: stock 2 gives the low-stock text formatted with 2, stock 7
                        // gives the in-stock label, and stock 0 without backorder gives inactive
                        // with the not-in-stock text.
                        case 2:
                            if (filteredVariant.getInStock() < 1) {
                                if (filteredVariant.isBackorder()) {
                                    optionToUpdate.setActive(true, ShopUtils.getText(R.string.we_will_order_one));
                                } else {
                                    optionToUpdate.setActive(false, ShopUtils.getText(R.string.variant_not_in_stock));
                                }
                            } else if (filteredVariant.getInStock() == 1) {
                                optionToUpdate.setActive(true, ShopUtils.getText(R.string.only_1_item_in_stock));
                            } else if (filteredVariant.getInStock() >= 2 && filteredVariant.getInStock() <= 3) {
                                optionToUpdate.setActive(
                                        true,
                                        String.format(ShopUtils.getText(R.string.only_items_in_stock_formatted), filteredVariant.getInStock()));
                            } else if (filteredVariant.getInStock() > 3) {
                                optionToUpdate.setActive(true, ShopUtils.getText(R.string.variant_in_stock));
                            }
                            break;
                        // Example: stock 12 is passed as 12 to the product dropdown format. Stocks
                        // 1 to 3 get the same low-stock texts as ordinal 2, and stock 0 gets the
                        // same backorder or not-in-stock handling.
                        case 4:
                            if (filteredVariant.getInStock() < 1) {
                                if (filteredVariant.isBackorder()) {
                                    optionToUpdate.setActive(true, ShopUtils.getText(R.string.we_will_order_one));
                                } else {
                                    optionToUpdate.setActive(false, ShopUtils.getText(R.string.variant_not_in_stock));
                                }
                            } else if (filteredVariant.getInStock() == 1) {
                                optionToUpdate.setActive(true, ShopUtils.getText(R.string.only_1_item_in_stock));
                            } else if (filteredVariant.getInStock() >= 2 && filteredVariant.getInStock() <= 3) {
                                optionToUpdate.setActive(
                                        true,
                                        String.format(ShopUtils.getText(R.string.only_items_in_stock_formatted), filteredVariant.getInStock()));
                            } else if (filteredVariant.getInStock() > 3) {
                                optionToUpdate.setActive(
                                        true,
                                        String.format(
                                                ShopUtils.getText(R.string.product_stock_dropdown),
                                                filteredVariant.getInStock()));
                            }
                            break;
                    }
                } else if (currentPage == 2) {
                    // Same rules as the product page, keyed on the ordinal of the cart page stock
                    // layout, except that ordinal 4 formats the count with the cart dropdown
                    // string. The two switches must be changed together to keep the pages
                    // consistent.
                    switch (AppSettings.getCartPageStockLayout().ordinal()) {
                        // Example for ordinal 0 here: stock 0 without backorder leaves the option
                        // inactive and stock 5 makes it active, neither with text.
                        case 0:
                            if (filteredVariant.getInStock() < 1) {
                                if (filteredVariant.isBackorder()) {
                                    optionToUpdate.setActive(true, null);
                                } else {
                                    optionToUpdate.setActive(false, null);
                                }
                            } else {
                                optionToUpdate.setActive(true, null);
                            }
                            break;
                        case 1:
                            if (filteredVariant.getInStock() < 1) {
                                if (filteredVariant.isBackorder()) {
                                    optionToUpdate.setActive(true, null);
                                } else {
                                    optionToUpdate.setActive(false, null);
                                }
                            } else if (filteredVariant.getInStock() == 1) {
                                optionToUpdate.setActive(true, ShopUtils.getText(R.string.only_1_item_in_stock));
                            } else if (filteredVariant.getInStock() >= 2 && filteredVariant.getInStock() <= 3) {
                                optionToUpdate.setActive(
                                        true,
                                        String.format(ShopUtils.getText(R.string.only_items_in_stock_formatted), filteredVariant.getInStock()));
                            } else if (filteredVariant.getInStock() > 3) {
                                optionToUpdate.setActive(true, null);
                            }
                            break;
                        // Example: stock 1 and stock 40 both give just the in-stock label, with no
                        // count.
                        case 3:
                            if (filteredVariant.getInStock() < 1) {
                                if (filteredVariant.isBackorder()) {
                                    optionToUpdate.setActive(true, ShopUtils.getText(R.string.we_will_order_one));
                                } else {
                                    optionToUpdate.setActive(false, ShopUtils.getText(R.string.variant_not_in_stock));
                                }
                            } else if (filteredVariant.getInStock() >= 1) {
                                optionToUpdate.setActive(true, ShopUtils.getText(R.string.variant_in_stock));
                            }
                            break;
                        case 2:
                            if (filteredVariant.getInStock() < 1) {
                                if (filteredVariant.isBackorder()) {
                                    optionToUpdate.setActive(true, ShopUtils.getText(R.string.we_will_order_one));
                                } else {
                                    optionToUpdate.setActive(false, ShopUtils.getText(R.string.variant_not_in_stock));
                                }
                            } else if (filteredVariant.getInStock() == 1) {
                                optionToUpdate.setActive(true, ShopUtils.getText(R.string.only_1_item_in_stock));
                            } else if (filteredVariant.getInStock() >= 2 && filteredVariant.getInStock() <= 3) {
                                optionToUpdate.setActive(
                                        true,
                                        String.format(ShopUtils.getText(R.string.only_items_in_stock_formatted), filteredVariant.getInStock()));
                            } else if (filteredVariant.getInStock() > 3) {
                                optionToUpdate.setActive(true, ShopUtils.getText(R.string.variant_in_stock));
                            }
                            break;
                        case 4:
                            if (filteredVariant.getInStock() < 1) {
                                if (filteredVariant.isBackorder()) {
                                    optionToUpdate.setActive(true, ShopUtils.getText(R.string.we_will_order_one));
                                } else {
                                    optionToUpdate.setActive(false, ShopUtils.getText(R.string.variant_not_in_stock));
                                }
                            } else if (filteredVariant.getInStock() == 1) {
                                optionToUpdate.setActive(true, ShopUtils.getText(R.string.only_1_item_in_stock));
                            } else if (filteredVariant.getInStock() >= 2 && filteredVariant.getInStock() <= 3) {
                                optionToUpdate.setActive(
                                        true,
                                        String.format(ShopUtils.getText(R.string.only_items_in_stock_formatted), filteredVariant.getInStock()));
                            } else if (filteredVariant.getInStock() > 3) {
                                // Example: stock 8 is passed as 8 to the cart dropdown format,
                                // while stock 3 still uses the low-stock text.
                                optionToUpdate.setActive(
                                        true,
                                        String.format(ShopUtils.getText(R.string.cart_stock_dropdown),
                                                filteredVariant.getInStock()));
                            }
                            break;
                    }
                }
            }

            // Stops at the first variant that makes the option active. A later variant with more
            // stock cannot replace the message, so the order of the variant list decides which
            // text is shown.
            if (optionToUpdate.isActive()) {
                break;
            }
        }
    }

    /**
     * Keeps each variant whose option ids include every selected id; extra ids on the variant are
     * allowed. For example, with selected {a, b}, [a, b, c] is kept and [a, c] is dropped. The
     * comparison is case-sensitive. It returns null, never an empty list, both for an empty or
     * null selection and when nothing matches. Callers treat null as "no variant".
     */
    public static ArrayList<ProductVariant> filterVariantsByOptions(ArrayList<ProductVariant> options,
                                                                    ArrayList<String> selectedOptionIds) {
        if (selectedOptionIds == null || selectedOptionIds.isEmpty()) {
            return null;
        }

        ArrayList<ProductVariant> filteredOptions = new ArrayList<>();
        // Hash sets make each containsAll check cost about one lookup per selected id. Duplicate
        // selected ids collapse into one.
        HashSet<String> selectedOptionIdSet = new HashSet<>(selectedOptionIds);

        for (ProductVariant option : options) {
            // A fresh set is built for each variant, so duplicate ids on a variant do not matter.
            HashSet<String> optionOptionIds = new HashSet<>(option.getOptionIds());
            if (optionOptionIds.containsAll(selectedOptionIdSet)) {
                filteredOptions.add(option);
            }
        }

        // Example: selection {a} with variants [a, b] and [c] keeps only the first variant.
        // Selection {d} keeps none and gives null.
        if (filteredOptions.size() == 0) {
            return null;
        } else {
            return filteredOptions;
        }
    }

    // Status bar height in pixels, or 0 if the dimension is not found.
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // The status bar height is a platform dimension with no public constant, so it is looked
        // up by name. getIdentifier returns 0 when it is absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // getDimensionPixelSize already scales the value for the display density and returns
            // whole pixels, so no dp conversion is needed.
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Uses the platform e-mail pattern on the whole input. A null target throws.
     */
    public static boolean isValidEmail(CharSequence target) {
        // matches() requires the entire text to fit the pattern, so leading or trailing spaces
        // make a value fail unless the caller trims first.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Counts UTF-16 characters, so six characters is the minimum that passes.
     */
    public static boolean hasMinimumLength(CharSequence target) {
        // Example: "abcde" fails and "abcdef" passes. Whitespace counts, so six spaces pass. A
        // null target throws.
        return target.length() >= 6;
    }

    /**
     * Returns the country only when its name matches and it has regions. Otherwise it returns
     * null.
     */
    public static Country findCountryWithRegions(String countryName) {
        Country countryByName = findCountryByName(countryName);
        // Both conditions must hold, so a known country without regions gives null just as an
        // unknown name does, and callers cannot tell the two cases apart from the result.
        if (countryByName != null && countryByName.hasRegions()) {
            return countryByName;
        }
        return null;
    }

    /**
     * Returns the first configured country whose name matches, ignoring case. Blank input gives
     * null. The name is not trimmed before comparing, so surrounding spaces prevent a match.
     */
    public static Country findCountryByName(String name) {
        // The trim is used only for the blank check. For example, "   " returns null at once,
        // while " france" is searched as typed and finds nothing.
        if (name == null || name.trim().isEmpty()) {
            return null;
        }

        // The country list is read from ShopUtils.getStartupData() on every call; nothing is
        // cached here.
        for (Country country : ShopUtils.getStartupData().getCountries()) {
            if (country.getName().equalsIgnoreCase(name)) {
                return country;
            }
        }
        return null;
    }

    /**
     * Returns the configured name for a code, or null when the code is blank or unknown. The match
     * ignores case, as in findCountryByCode.
     */
    public static String getCountryNameByCode(String countryCode) {
        Country countryByCode = findCountryByCode(countryCode);
        if (countryByCode != null) {
            return countryByCode.getName();
        }
        return null;
    }

    /**
     * Returns the first configured country whose code matches, ignoring case. Blank input gives
     * null, and the code is not trimmed before comparing.
     */
    public static Country findCountryByCode(String code) {
        if (code == null || code.trim().isEmpty()) {
            return null;
        }

        for (Country country : ShopUtils.getStartupData().getCountries()) {
            // Case is ignored, so "de" and "DE" find the same country. A code with a trailing
            // space matches nothing.
            if (country.getCode().equalsIgnoreCase(code)) {
                return country;
            }
        }
        return null;
    }

    /**
     * Searches the regions of every country, and the first name match in config order wins. A
     * region name shared by two countries always returns the code from the earlier country.
     */
    public static String getRegionCodeByName(String regionName) {
        if (regionName == null || regionName.trim().isEmpty()) {
            return null;
        }

        for (Country country : ShopUtils.getStartupData().getCountries()) {
            // Countries without regions are skipped before getRegions is read.
            if (country.hasRegions()) {
                for (Region region : country.getRegions()) {
                    // The name comparison ignores case but does not trim, so " Bavaria" does not
                    // match a region named "Bavaria".
                    if (region.getName().equalsIgnoreCase(regionName)) {
                        return region.getCode();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches the regions of every country; the first code match in config order wins. Blank
     * input gives null.
     */
    public static String getRegionNameByCode(String regionCode) {
        // Mirrors getRegionCodeByName with code and name swapped.
        if (regionCode == null || regionCode.trim().isEmpty()) {
            return null;
        }

        for (Country country : ShopUtils.getStartupData().getCountries()) {
            if (country.hasRegions()) {
                for (Region region : country.getRegions()) {
                    // Region codes are searched across all countries, so a code used by two
                    // countries resolves to the earlier country's region name.
                    if (region.getCode().equalsIgnoreCase(regionCode)) {
                        return region.getName();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Turns a loosely written URL into a Uri. A null or blank input returns null before any
     * rewriting.
     */
    public static Uri toUri(String url, boolean forceHttps) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }

        // All whitespace is removed, including inside the text, and then leading slashes are
        // dropped. For example, " //x/a b " becomes "x/ab".
        url = url.replaceAll("\\s+", "");
        url = url.replaceAll("^/+", "");
        if (forceHttps && !(url.startsWith("http://") || url.startsWith("https://"))) {
            boolean secure = url.contains("https");
            url = url.replaceAll("https:", "").replaceAll("http:", "").replaceAll("^/+", "");
            if (secure) {
                url = "https://" + url;
            } else {
                url = "http://" + url;
            }
        }
        // Uri.parse does not validate its input, so whatever text remains becomes the Uri.
        Uri uri = Uri.parse(url);
        return uri;
    }

    /**
     * Returns false when the context or clipboard service is missing. The clip is given an empty
     * label.
     */
    public static boolean copyToClipboard(Context context, String stringToCopy) {
        if (context == null) {
            return false;
        }

        ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", stringToCopy);
        // Both the clip and the clipboard service must exist for the copy to happen. A missing
        // clipboard service returns false without throwing.
        if (clip != null && clipboard != null) {
            clipboard.setPrimaryClip(clip);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses system resources, so the app's own configuration has no effect. 160 dpi is the baseline
     * density. For example, 16 dp at 480 dpi gives 16 × 3 = 48 px.
     */
    public static float dpToPx(float dp) {
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The division is by a float, so densities such as 420 dpi keep their fraction. For
        // example, 10 dp gives 10 × 2.625 = 26.25 px. The result is not rounded.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Tries the app's notification settings first, then the app details page. A missing settings
     * screen is recorded and never thrown, so the method may open nothing.
     */
    public static void openNotificationSettings(Context context) {
        // Only ActivityNotFoundException is caught. Any other exception from startActivity reaches
        // the caller.
        try {
            // Open the notification settings for the app.
            Intent intent = new Intent();
            // Before O there is no public extra for this screen. The action string plus the
            // "app_package" and "app_uid" extras are used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context needs a new task.
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

            // The data Uri has the form package:<name>, which is how the details screen is told
            // which app to show.
            try {
                // Fallback: Open the app settings page.
                context.startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .addCategory(Intent.CATEGORY_DEFAULT)
                        .setData(Uri.fromParts("package", context.getPackageName(), null))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e1) {
                FirebaseCrashlytics.getInstance().recordException(e1);
                e1.printStackTrace();
            }
        }
    }

    /**
     * Returns false for a null or blank URL, or when no app can handle the intent. The URL gets an
     * http or https prefix from toUri when it has none.
     */
    public static boolean openUrl(Context context, String url) {
        Uri uri = toUri(url, true);
        if (uri == null) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The new-task flag lets a non-Activity context, such as the application context, start
        // the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The toolbar colour, title, URL-bar hiding, share state and instant apps are all set as raw
     * extras on a plain VIEW intent. That intent is then wrapped in a CustomTabsIntent. The
     * boolean array lets the launch callback write the flag this method returns. Only
     * ActivityNotFoundException is caught, which returns false.
     */
    public static boolean openCustomTab(Activity activity, String url) {
        // Only ActivityNotFoundException is caught. Any other exception thrown while the intent is
        // built or launched reaches the caller.
        try {
            // Flag shared with the launch callback.
            final boolean[] launchedChromeCustomTab = new boolean[]{true};

            // This intent only carries extras; it is not launched itself. Its extras are copied
            // into tabsIntent.intent below.
            Intent customTabsIntent = new Intent(Intent.ACTION_VIEW);
            // Forces full alpha so the toolbar colour is always opaque, whatever alpha the top bar
            // colour carries.
            Integer colorInt = AppSettings.getTopBarColorInt(activity) | 0xff000000;
            customTabsIntent.putExtra(androidx.browser.customtabs.CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE,
                    androidx.browser.customtabs.CustomTabsIntent.SHOW_PAGE_TITLE);
            customTabsIntent.putExtra(androidx.browser.customtabs.CustomTabsIntent.EXTRA_ENABLE_URLBAR_HIDING, true);
            // Browsers treat a VIEW intent as a Custom Tab only when this session extra is
            // present. A null binder is enough, which is why the extra is added even without a
            // session.
            final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
            // A freshly built intent with only the two extras above never has this key, so this
            // branch always runs.
            if (!customTabsIntent.hasExtra(EXTRA_SESSION)) {
                Bundle bundle = new Bundle();
                bundle.putBinder(EXTRA_SESSION, null);
                customTabsIntent.putExtras(bundle);
            }
            customTabsIntent.putExtra(androidx.browser.customtabs.CustomTabsIntent.EXTRA_ENABLE_INSTANT_APPS, true);
            Bundle bundle = new Bundle();
            if (colorInt != null) {
                // Example: a top bar colour of 0x80336699 is stored as 0xFF336699 after the alpha
                // is forced above.
                bundle.putInt(androidx.browser.customtabs.CustomTabsIntent.EXTRA_TOOLBAR_COLOR, colorInt);
            }
            customTabsIntent.putExtras(bundle);
            customTabsIntent.putExtra(androidx.browser.customtabs.CustomTabsIntent.EXTRA_SHARE_STATE,
                    androidx.browser.customtabs.CustomTabsIntent.SHARE_STATE_DEFAULT);
            // putExtras copies every extra from the carrier, so an extra the builder set under the
            // same key is replaced by the carrier's value.
            androidx.browser.customtabs.CustomTabsIntent tabsIntent = new androidx.browser.customtabs.CustomTabsIntent.Builder().build();
            tabsIntent.intent.putExtras(customTabsIntent);
            // The Uri is built with forceHttps, as in openUrl. ActivityArgs receives the flag
            // array, the activity and the raw URL.
            ShopUtils.launchCustomTab(
                    activity,
                    tabsIntent, toUri(url, true),
                    new ActivityArgs(launchedChromeCustomTab, activity, url));
            // The flag is read as soon as launchCustomTab returns. It is still true unless
            // something holding the array wrote false during that call.
            return launchedChromeCustomTab[0];
        } catch (ActivityNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tries the market scheme first. Without a store app, the failure is recorded and the web
     * listing is opened through openUrl.
     */
    public static void openPlayStore(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            FirebaseCrashlytics.getInstance().recordException(anfe);
            anfe.printStackTrace();
            // The fallback goes through openUrl, so a device without a browser is also recorded
            // and ignored. openUrl's boolean result is dropped.
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void shareViaWhatsApp(Context context, String phoneNumberWithCountryCode) {
        try {
            // The action set here is replaced by ACTION_SEND below. The explicit component and
            // package restrict the intent to the messaging app.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setComponent(new ComponentName("com.whatsapp",
                    "com.whatsapp.Conversation"));
            i.setAction(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, "");
            // Every non-digit character is removed before the account suffix is added. For
            // example, "+12 345-678" becomes "12345678".
            i.putExtra("jid", phoneNumberWithCountryCode.replaceAll("[^0-9]+", "") +
                    "@s.whatsapp.net");
            i.setPackage("com.whatsapp");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (android.content.ActivityNotFoundException anfe) {
            FirebaseCrashlytics.getInstance().recordException(anfe);
            anfe.printStackTrace();
            // Only a missing activity leads to the store page. A null phone number throws in
            // replaceAll before startActivity, and that exception is not caught.
            openPlayStore(context, "com.whatsapp");
        }
    }

    /**
     * On O and above, notifications count as disabled if the app-level switch is off or any
     * channel is set to IMPORTANCE_NONE. An app with no channels follows the app-level switch
     * only.
     */
    public static boolean areNotificationsEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (!m.areNotificationsEnabled()) {
                return false;
            }
            // For O+, also check that no notification channel is muted.
            final List<NotificationChannel> channels = m.getNotificationChannels();
            // Example: with the app-level switch on, one channel at default importance and one at
            // IMPORTANCE_NONE, the result is false.
            for (NotificationChannel channel : channels) {
                if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }
            return true;
        }

        // Use support library if possible.
        final NotificationManagerCompat noman = NotificationManagerCompat.from(context);
        // On N and N_MR1 the compat check is used. Below N, AppOpsManager's hidden checkOpNoThrow
        // and OP_POST_NOTIFICATION are read by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return noman.areNotificationsEnabled();
        }
        // Access internals based on reflection or report as enabled.
        AppOpsManager mAppOps =
                (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class<?> appOpsClass = null;
        try {
            // Class.forName on AppOpsManager's own name gives AppOpsManager.class, which the
            // reflective method and field lookups below use.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
                    Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // OP_POST_NOTIFICATION is static, so the object passed to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; any other mode the check returns gives false.
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps,
                    value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException
                | NoSuchMethodException | NoSuchFieldException
                | InvocationTargetException | IllegalAccessException
                | RuntimeException e) {

        }
        // Any reflection failure ends up here, so the method reports notifications as enabled when
        // it cannot tell.
        return true;
    }

    /**
     * Does nothing when the context is null.
     */
    public static void logAnalyticsEvent(Context context, String name, Bundle bundle) {
        if (context != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            // A null bundle is passed on unchanged. RegistrationCallback logs its sign_up event
            // this way.
            mFirebaseAnalytics.logEvent(name, bundle);
        }
    }

    /**
     * Falls back to a zero-size point when the window manager is unavailable.
     */
    public static Point getScreenSize(Context context) {
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (window != null) {
            Display display = window.getDefaultDisplay();
            Point size = new Point();
            // getSize fills the point with the display width in x and the height in y, in pixels.
            display.getSize(size);
            return size;
        } else {
            return new Point();
        }
    }

    /**
     * Takes the text after the first known marker up to the first '#', '&', '?' or newline,
     * ignoring case. For example, "...watch?v=abc123&t=5" gives "abc123". No match is recorded and
     * returns an empty string, so callers must check for "". A null URL throws.
     */
    public static String getYoutubeVideoId(String videoUrl) {
        // The lookbehind lists the accepted markers, so the match excludes them and runs until the
        // first stop character or the end of the text.
        String pattern = "(?<=watch\\?v=|/videos/|embed/|youtu.be/|/v/|/e/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200C\u200B2F|youtu.be%2F|%2Fv%2F)[^#&?\\n]*";

        Pattern compiledPattern = Pattern.compile(pattern,
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(videoUrl);

        // find() returns the earliest match, so in a URL with two markers the id after the first
        // one is returned.
        if (matcher.find()) {
            return matcher.group();
        } else {
            FirebaseCrashlytics.getInstance()
                    .recordException(new Exception("getVideoIdFromYoutubeUrl() error: " + videoUrl));
            return "";
        }
    }

    /**
     * Multiplies each colour channel by factor and clamps it at 255, keeping alpha unchanged. For
     * example, red 200 with factor 1.5 gives 300, clamped to 255. Green 101 with factor 0.5 gives
     * 50.5, which rounds to 51.
     */
    @ColorInt
    public static int scaleColor(@ColorInt int color, float factor) {
        int a = Color.alpha(color);
        // Only the upper bound is clamped, so factor must not be negative if the channels are to
        // stay within 0 to 255.
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a,
                Math.min(r, 255),
                Math.min(g, 255),
                Math.min(b, 255));
    }

    /**
     * Trims before parsing, so " 42 " gives 42, while "4.2" or null gives defaultValue. Each
     * failure is also recorded.
     */
    public static Long parseLongOrDefault(String longValueString, Long defaultValue) {
        Long value = defaultValue;
        try {
            // A null string fails at trim() with a NullPointerException, which the catch handles,
            // so null needs no separate check. Values outside the long range, such as twenty
            // nines, throw NumberFormatException and also give defaultValue.
            value = Long.parseLong(longValueString.trim());
        } catch (NullPointerException | NumberFormatException npe) {
            FirebaseCrashlytics.getInstance().recordException(npe);
            npe.printStackTrace();
        }
        // defaultValue is returned unchanged on failure and may itself be null, as parseLongOrNull
        // relies on.
        return value;
    }

    /**
     * Null on a null or unparsable string. Failures are still recorded by parseLongOrDefault.
     */
    public static Long parseLongOrNull(String longValueString) {
        return parseLongOrDefault(longValueString, null);
    }

    /**
     * Trims before parsing and falls back to defaultValue on null or unparsable input.
     * Float.parseFloat also accepts forms such as "1e3", "NaN" and "Infinity".
     */
    public static Float parseFloatOrDefault(String floatValueString, Float defaultValue) {
        Float value = defaultValue;
        try {
            // Example: " 2.5 " gives 2.5f and "2,5" gives defaultValue. A value too large for a
            // float, such as "1e100", gives Infinity instead of failing.
            value = Float.parseFloat(floatValueString.trim());
        } catch (NullPointerException | NumberFormatException npe) {
            FirebaseCrashlytics.getInstance().recordException(npe);
            npe.printStackTrace();
        }
        return value;
    }

    /**
     * The translucent status flag is cleared and the system-bar-background flag is added. Only
     * then does the window draw the colour set next.
     */
    public static void setStatusBarColor2(@NonNull Activity activity, @ColorInt int color) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Does nothing below API 23. Otherwise it switches the status bar icons to dark and the
     * background to white. Existing system UI flags are kept.
     */
    public static void setLightStatusBar(@NonNull Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The flags are read first and combined with OR, so flags set earlier by other code
            // keep their effect.
            int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
            // The white background is applied after the light-icon flag, through
            // setStatusBarColor2, which also clears the translucent flag.
            setStatusBarColor2(activity, Color.WHITE);
        }
    }
}
