/*
 * Builds the store owner's dashboard screen: a fixed header showing offer counts above a scrolling
 * list of action cards, then active offers and active groups. The counts and the empty-offers
 * check come from the three Parcelable lists, while the offer and group rows come from filtering
 * offers and activeGroups, so the two sources are read independently. Callbacks are passed
 * straight through to the child composables, and the click callbacks for offers and groups receive
 * a String id.
 */
package com.taldelix.taldelix.ui.screens.store

import android.os.Parcelable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.taldelix.taldelix.data.model.Group
import com.taldelix.taldelix.data.model.GroupStatus
import com.taldelix.taldelix.data.model.Offer
import com.taldelix.taldelix.data.model.OfferStatus
import com.taldelix.taldelix.data.model.StorePlan
import java.text.NumberFormat

@Composable
fun StoreDashboardContent(
    padding: PaddingValues,
    ownerAlias: String,
    activeOffersList: List<Parcelable>,
    pickupOffersList: List<Parcelable>,
    finishedOffersList: List<Parcelable>,
    onSwitchToConsumer: () -> Unit,
    onBack: () -> Unit,
    onScanQR: () -> Unit,
    storePlan: StorePlan,
    onPublishProduct: () -> Unit,
    onViewProducts: () -> Unit,
    offers: List<Offer>,
    activeGroups: List<Group>,
    onOfferClick: (String) -> Unit,
    currencyFormat: NumberFormat,
    onGroupClick: (String) -> Unit,
    colorAccent: Long,
    colorWarning: Long,
    colorTextMuted: Long
) {
    // Scaffold padding is applied here once, so the header stays in place and only the LazyColumn
    // below it scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Dashboard Header
        HeaderSection(
            ownerAlias = ownerAlias,
            offersCount = activeOffersList.size,
            pickupOffersCount = pickupOffersList.size,
            finishedOffersCount = finishedOffersList.size,
            onSwitchToConsumer = onSwitchToConsumer,
            onBack = onBack
        )

        Spacer(modifier = Modifier.height(12.dp))

        // The 80dp bottom content padding lets the last row scroll up past the bottom edge instead
        // of stopping flush against it.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            contentPadding = PaddingValues(bottom = 80.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The three action cards are always the first three rows, in this order, whatever the
            // offer and group lists hold.
            item {
                ScanQrItem(onScanQR = onScanQR)
            }

            item {
                // The active count passed here is activeOffersList.size, the same number the
                // header shows, not the count of filtered offers rendered below.
                PublishItem(
                    storePlan = storePlan,
                    activeOffersCount = activeOffersList.size,
                    colorAccent = colorAccent,
                    onPublishProduct = onPublishProduct
                )
            }

            item {
                ViewProductsItem(
                    onViewProducts = onViewProducts,
                    colorAccent = colorAccent
                )
            }

            // Active, non-expired offers and groups
            if (activeOffersList.isEmpty()) {
                // The branch depends only on activeOffersList. If that list is empty, this single
                // message row appears even when offers still holds ACTIVE, unexpired entries.
                item { EmptyActiveOffersMessage() }
            } else {
                // The filter runs again on every recomposition and keeps only ACTIVE offers that
                // are not expired. For example, of three ACTIVE offers where one isExpired, two
                // rows render.
                items(offers.filter { it.status == OfferStatus.ACTIVE && !it.isExpired }, key = { it.id }) { offer ->
                    OfferItem(
                        offer = offer,
                        colorAccent = colorAccent,
                        colorWarning = colorWarning,
                        onOfferClick = onOfferClick
                    )
                }
            }
            // Groups render whether or not there are active offers. Each row key is the group id,
            // and ids must stay unique across this whole list, offers included, or LazyColumn
            // throws.
            items(activeGroups.filter { it.status == GroupStatus.ACTIVE && !it.isExpired }, key = { it.id }) { group ->
                GroupItem(
                    group = group,
                    colorAccent = colorAccent,
                    colorWarning = colorWarning,
                    colorTextMuted = colorTextMuted,
                    currencyFormat = currencyFormat,
                    onGroupClick = onGroupClick
                )
            }
        }
    }
}
