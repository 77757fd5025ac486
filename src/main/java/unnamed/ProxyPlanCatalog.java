/*
 * Supplies the fixed list of proxy plans for each ProxyCategory and builds a fresh list on every
 * getPlans call. Each plan's price goes through priceFor, which looks up the plan key in the
 * shared priceOverrides map and falls back to the built-in amount. Replacing priceOverrides
 * therefore changes the prices that later calls return, without touching the plan tables.
 */
package unnamed;

import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class ProxyPlanCatalog {

    /**
     * Maps a plan key to a Long price and starts empty. It is read on every priceFor call, so it
     * must hold Long values or the cast in priceFor fails.
     */
    public static Map priceOverrides;

    static {
        priceOverrides = MapsKt.emptyMap();
    }

    public static List<ProxyPlan> getPlans(ProxyCategory category) {
        Intrinsics.checkNotNullParameter(category, "category");
        // Chooses the table by ordinal: 0 returns plans tagged ROTATING_PRIVATE, 1 returns
        // STATIC_PRIVATE and 2 returns SHARE, and each plan's category argument matches its
        // branch.
        switch (category.ordinal()) {
            case 0:
                // Each plan passes its key twice, once as its id and once to priceFor, so an
                // override must use that same key; with no override, vn_1day costs 5000.
                return ArraysKt.asList(new ProxyPlan[]{new ProxyPlan("vn_1day", "VN Dân Cư 1 Ngày", "1 Ngày (5 phút)", priceFor("vn_1day", 5000L), 1, "IPv4 - Dân Cư\nXoay: 5 phút", ProxyCategory.ROTATING_PRIVATE, false, 256), new ProxyPlan("vn_7day", "VN Dân Cư 7 Ngày", "7 Ngày (5 phút)", priceFor("vn_7day", 20000L), 7, "IPv4 - Dân Cư\nXoay: 5 phút", ProxyCategory.ROTATING_PRIVATE, false, 256), new ProxyPlan("vn_30day_5min", "VN Dân Cư 30 Ngày (5 phút)", "30 Ngày (5 phút)", priceFor("vn_30day_5min", 55000L), 30, "IPv4 - Dân Cư\nXoay: 5 phút", ProxyCategory.ROTATING_PRIVATE, false, 256), new ProxyPlan("vn_30day_3min", "VN Dân Cư 30 Ngày (3 phút)", "30 Ngày (3 phút)", priceFor("vn_30day_3min", 65000L), 30, "IPv4 - Dân Cư\nXoay: 3 phút", ProxyCategory.ROTATING_PRIVATE, false, 256), new ProxyPlan("vn_30day_2min", "VN Dân Cư 30 Ngày (2 phút)", "30 Ngày (2 phút)", priceFor("vn_30day_2min", 75000L), 30, "IPv4 - Dân Cư\nXoay: 2 phút", ProxyCategory.ROTATING_PRIVATE, true, 256), new ProxyPlan("vn_30day_60s", "VN Dân Cư 30 Ngày (60s)", "30 Ngày (60s)", priceFor("vn_30day_60s", 85000L), 30, "IPv4 - Dân Cư\nXoay: 60 giây", ProxyCategory.ROTATING_PRIVATE, true, 256), new ProxyPlan("vn_30day_35s", "VN Dân Cư 30 Ngày (35s)", "30 Ngày (35s)", priceFor("vn_30day_35s", 105000L), 30, "IPv4 - Dân Cư\nXoay: 35 giây", ProxyCategory.ROTATING_PRIVATE, false, 128)});
            case 1:
                return ArraysKt.asList(new ProxyPlan[]{new ProxyPlan("vn_tinh_1day", "VN Dân Cư Tĩnh 1 Ngày", "1 Ngày", priceFor("vn_tinh_1day", 4000L), 1, "IPv4 - Dân Cư\nIP Tĩnh", ProxyCategory.STATIC_PRIVATE, true, 256), new ProxyPlan("vn_tinh_3day", "VN Dân Cư Tĩnh 3 Ngày", "3 Ngày", priceFor("vn_tinh_3day", 9000L), 3, "IPv4 - Dân Cư\nIP Tĩnh", ProxyCategory.STATIC_PRIVATE, true, 256), new ProxyPlan("vn_tinh_7day", "VN Dân Cư Tĩnh 7 Ngày", "7 Ngày", priceFor("vn_tinh_7day", 15000L), 7, "IPv4 - Dân Cư\nIP Tĩnh", ProxyCategory.STATIC_PRIVATE, false, 256), new ProxyPlan("vn_tinh_15day", "VN Dân Cư Tĩnh 15 Ngày", "15 Ngày", priceFor("vn_tinh_15day", 25000L), 15, "IPv4 - Dân Cư\nIP Tĩnh", ProxyCategory.STATIC_PRIVATE, false, 256), new ProxyPlan("vn_tinh_30day", "VN Dân Cư Tĩnh 30 Ngày", "30 Ngày", priceFor("vn_tinh_30day", 40000L), 30, "IPv4 - Dân Cư\nIP Tĩnh", ProxyCategory.STATIC_PRIVATE, false, 128)});
            case 2:
                return ArraysKt.asList(new ProxyPlan[]{new ProxyPlan("vn_share_1day", "VN Share 1 Ngày", "1 Ngày", priceFor("vn_share_1day", 1100L), 1, "IPv4 - Dân Cư\nShare (Dùng chung)", ProxyCategory.SHARE, true, 256), new ProxyPlan("vn_share_3day", "VN Share 3 Ngày", "3 Ngày", priceFor("vn_share_3day", 2500L), 3, "IPv4 - Dân Cư\nShare (Dùng chung)", ProxyCategory.SHARE, true, 256), new ProxyPlan("vn_share_7day", "VN Share 7 Ngày", "7 Ngày", priceFor("vn_share_7day", 4000L), 7, "IPv4 - Dân Cư\nShare (Dùng chung)", ProxyCategory.SHARE, false, 256), new ProxyPlan("vn_share_15day", "VN Share 15 Ngày", "15 Ngày", priceFor("vn_share_15day", 6000L), 15, "IPv4 - Dân Cư\nShare (Dùng chung)", ProxyCategory.SHARE, false, 256), new ProxyPlan("vn_share_30day", "VN Share 30 Ngày", "30 Ngày", priceFor("vn_share_30day", 9000L), 30, "IPv4 - Dân Cư\nShare (Dùng chung)", ProxyCategory.SHARE, false, 128)});
            default:
                // Reached only for an ordinal outside 0 to 2, so a new ProxyCategory constant
                // needs its own branch here.
                throw new NoWhenBranchMatchedException();
        }
    }

    // Uses the overridden price for the plan key when one is known.
    public static long priceFor(String key, long defaultPrice) {
        // A missing key gives null from the map, which selects defaultPrice; with priceOverrides
        // mapping vn_7day to 18000L, priceFor("vn_7day", 20000L) returns 18000.
        Long returnPrice = (Long) priceOverrides.get(key);
        return returnPrice != null ? returnPrice : defaultPrice;
    }
}
