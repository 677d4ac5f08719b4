/*
 * Lists the app's navigation routes as a sealed class of objects, each holding the pattern a
 * NavHost registers. Routes with arguments add createRoute, which fills in the placeholder. String
 * ids go through Uri.encode, so a slash or a space in an id stays inside one path segment, while
 * the Int quantity and the mode's routeValue are inserted as they are.
 */
package com.taldelix.taldelix.util

import android.net.Uri
import com.taldelix.taldelix.ui.screens.store.ModeSwitchTarget

/** Every route of the app; `route` is the pattern that NavHost registers. */
sealed class Screen(val route: String) {
    object Onboarding : Screen("onboarding")
    object Login : Screen("login")
    object LoginBodega : Screen("login_bodega")
    object Register : Screen("register")
    object ForgotPassword : Screen("forgot_password")
    object ChangePassword : Screen("change_password")
    object SelectDistrict : Screen("select_district")
    object BodegaRegistrationModal : Screen("bodega_registration")
    object BodegaValidateRUC : Screen("bodega_validate_ruc")
    object BodegaCommercialData : Screen("bodega_commercial_data")
    object BodegaCredentials : Screen("bodega_credentials")
    object Home : Screen("home")
    /**
     * The placeholder is filled with target.routeValue, not with the enum name.
     */
    object ModeSwitching : Screen("mode_switching/{mode}") {
        fun createRoute(target: ModeSwitchTarget) = "mode_switching/${target.routeValue}"
    }
    /**
     * For example, product id "a/b" becomes product_detail/a%2Fb, which still matches the single
     * {productId} segment.
     */
    object ProductDetail : Screen("product_detail/{productId}") {
        fun createRoute(productId: String) = "product_detail/${Uri.encode(productId)}"
    }
    /**
     * An Int needs no encoding: a quantity of 3 gives reservation_success/3.
     */
    object ReservationSuccess : Screen("reservation_success/{quantity}") {
        fun createRoute(quantity: Int) = "reservation_success/$quantity"
    }
    object MyGroups : Screen("my_groups")
    object GroupDetail : Screen("group_detail/{groupId}") {
        fun createRoute(groupId: String) = "group_detail/${Uri.encode(groupId)}"
    }
    object PickupQR : Screen("pickup_qr/{groupId}") {
        fun createRoute(groupId: String) = "pickup_qr/${Uri.encode(groupId)}"
    }
    object Profile : Screen("profile")
    object EditProfile : Screen("edit_profile")
    object Settings : Screen("settings")
    object TermsAndPrivacy : Screen("terms_and_privacy")
    object StoreDashboard : Screen("store_dashboard")
    object PublishProduct : Screen("publish_product")
    object OfferPublished : Screen("offer_published/{offerId}") {
        fun createRoute(offerId: String) = "offer_published/${Uri.encode(offerId)}"
    }
    object MyProducts : Screen("my_products")
    object StoreGroupDetail : Screen("store_group_detail/{groupId}") {
        fun createRoute(groupId: String) = "store_group_detail/${Uri.encode(groupId)}"
    }
    /** Without a group, the scanner takes pickups of any of the store's groups. */
    object ScanQR : Screen("scan_qr?groupId={groupId}") {
        /**
         * A blank id, including the default and a space-only id, gives plain scan_qr and leaves
         * the optional argument unset. An id of g1 gives scan_qr?groupId=g1.
         */
        fun createRoute(groupId: String = "") = if (groupId.isBlank()) "scan_qr" else "scan_qr?groupId=${Uri.encode(groupId)}"
    }
    object StoreProfile : Screen("store_profile")
    object StoreSubscriptionPro : Screen("store_subscription_pro")
}
