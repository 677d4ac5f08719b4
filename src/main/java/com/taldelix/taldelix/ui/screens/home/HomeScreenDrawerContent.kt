package com.taldelix.taldelix.ui.screens.home

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.ScrollKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToAppKt
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.DrawerState
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.IconButtonKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt

import com.taldelix.taldelix.data.model.User

import kotlinx.coroutines.BuildersKt
import kotlinx.coroutines.CoroutineScope

internal class HomeScreenDrawerContent(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val currentUser: State<User?>,
    private val onNavigateToProfile: () -> Unit,
    private val onNavigateToMyGroups: () -> Unit,
    private val onLogout: () -> Unit,
) : Function3<ColumnScope, Composer, Int, Unit> {
  override fun invoke(drawerSheetScope: ColumnScope, composer: Composer, changed: Int) {
    ComposerKt.sourceInformation(composer, "C175@7839L21,171@7661L8878:HomeScreen.kt#kw4ynh")
    // Bits 0x11 of changed hold the stability of the scope parameter and the force flag; a value
    // of 16 with a skipping composer means nothing this lambda reads has changed, so the whole
    // group is skipped.
    if ((changed and 0x11) == 16 && composer.getSkipping()) {
      composer.skipToGroupEnd()
    } else {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(-397520024, changed, -1, "com.taldelix.taldelix.ui.screens.home.HomeScreen.<anonymous>.<anonymous> (HomeScreen.kt:171)")
      }

      // The whole sheet fills the drawer height, has a white background and scrolls vertically;
      // the scroll state is remembered so the offset survives recomposition.
      val sheetModifier = ScrollKt.`verticalScroll$default`(BackgroundKt.`background_bw27NRU$default`(SizeKt.`fillMaxHeight$default`(Modifier.Companion_2, 0.0F, 1, null), Color.Companion.getWhite_0d7_KjU(), null, 2, null), ScrollKt.rememberScrollState(0, composer, 0, 1), false, null, false, 14, null)
      val scope = this.scope
      val drawerState = this.drawerState
      val currentUser = this.currentUser
      val onNavigateToProfile = this.onNavigateToProfile
      val onNavigateToMyGroups = this.onNavigateToMyGroups
      val onLogout = this.onLogout

      // Scrollable sheet column
      ComposerKt.sourceInformationMarkerStart(composer, 1341605231, "CC(Column)N(modifier,verticalArrangement,horizontalAlignment,content)87@4443L61,88@4509L134:Column.kt#2w3rfo")
      val sheetPolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion_2.getStart(), composer, 0)
      ComposerKt.sourceInformationMarkerStart(composer, -1159599143, "CC(Layout)P(!1,2)80@3267L27,83@3433L360:Layout.kt#80mrfh")
      val sheetKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
      val sheetLocalMap = composer.getCurrentCompositionLocalMap()
      val sheetMaterialized = ComposedModifierKt.materializeModifier(composer, sheetModifier)
      val sheetFactory = ComposeUiNode.Companion_2.getConstructor()
      ComposerKt.sourceInformationMarkerStart(composer, -553112988, "CC(ReusableComposeNode)N(factory,update,content)399@15590L9:Composables.kt#9igjgp")
      // Each layout node needs the composer's applier; a mismatch fails here before any node is
      // created.
      if (composer.getApplier() !is Applier<*>) {
        ComposablesKt.invalidApplier()
      }
      composer.startReusableNode()
      // While inserting, a fresh layout node is built from the factory; on recomposition the
      // existing node in this slot is reused instead.
      if (composer.getInserting()) {
        composer.createNode(sheetFactory)
      } else {
        composer.useNode()
      }

      val sheetUpdater = Updater.constructor_impl(composer)
      Updater.set_impl_2(sheetUpdater, sheetPolicy, ComposeUiNode.Companion_2.getSetMeasurePolicy())
      Updater.set_impl_2(sheetUpdater, sheetLocalMap, ComposeUiNode.Companion_2.getSetResolvedCompositionLocals())
      val sheetSetKeyHash = ComposeUiNode.Companion_2.getSetCompositeKeyHash()
      // The composite key hash is pushed to the node only when the node is new or the hash differs
      // from the one remembered in its slot, so an unchanged node is not rewritten on each
      // recomposition.
      if (sheetUpdater.getInserting() || sheetUpdater.rememberedValue() != sheetKeyHash) {
        sheetUpdater.updateRememberedValue(sheetKeyHash)
        sheetUpdater.apply(sheetKeyHash, sheetSetKeyHash)
      }

      Updater.set_impl_2(sheetUpdater, sheetMaterialized, ComposeUiNode.Companion_2.getSetModifier())
      ComposerKt.sourceInformationMarkerStart(composer, 2093002350, "C89@4557L9:Column.kt#2w3rfo")
      ComposerKt.sourceInformationMarkerStart(composer, 1791261397, "C177@7902L3374,241@11297L41,242@11359L4714,337@16094L41,338@16156L365:HomeScreen.kt#kw4ynh")

      // Header with gradient background
      val headerModifier = BackgroundKt.`background$default`(SizeKt.height_3ABfNKs(SizeKt.`fillMaxWidth$default`(Modifier.Companion_2, 0.0F, 1, null), Dp.constructor_impl(170f)), Brush.Companion.`linearGradient_mHitzGk$default_2`(Brush.Companion, listOf(Color.box_impl(ColorKt.Color(4279286145L)), Color.box_impl(ColorKt.Color(4278556265L))), 0L, 0L, 0, 14, null), null, 0.0F, 6, null)
      ComposerKt.sourceInformationMarkerStart(composer, 1042775818, "CC(Box)N(modifier,contentAlignment,propagateMinConstraints,content)71@3424L131:Box.kt#2w3rfo")
      val headerPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion_2.getTopStart(), false)
      ComposerKt.sourceInformationMarkerStart(composer, -1159599143, "CC(Layout)P(!1,2)80@3267L27,83@3433L360:Layout.kt#80mrfh")
      val headerKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
      val headerLocalMap = composer.getCurrentCompositionLocalMap()
      val headerMaterialized = ComposedModifierKt.materializeModifier(composer, headerModifier)
      val headerFactory = ComposeUiNode.Companion_2.getConstructor()
      ComposerKt.sourceInformationMarkerStart(composer, -553112988, "CC(ReusableComposeNode)N(factory,update,content)399@15590L9:Composables.kt#9igjgp")
      if (composer.getApplier() !is Applier<*>) {
        ComposablesKt.invalidApplier()
      }
      composer.startReusableNode()
      if (composer.getInserting()) {
        composer.createNode(headerFactory)
      } else {
        composer.useNode()
      }

      val headerUpdater = Updater.constructor_impl(composer)
      Updater.set_impl_2(headerUpdater, headerPolicy, ComposeUiNode.Companion_2.getSetMeasurePolicy())
      Updater.set_impl_2(headerUpdater, headerLocalMap, ComposeUiNode.Companion_2.getSetResolvedCompositionLocals())
      val headerSetKeyHash = ComposeUiNode.Companion_2.getSetCompositeKeyHash()
      if (headerUpdater.getInserting() || headerUpdater.rememberedValue() != headerKeyHash) {
        headerUpdater.updateRememberedValue(headerKeyHash)
        headerUpdater.apply(headerKeyHash, headerSetKeyHash)
      }

      Updater.set_impl_2(headerUpdater, headerMaterialized, ComposeUiNode.Companion_2.getSetModifier())
      ComposerKt.sourceInformationMarkerStart(composer, 1833054614, "C72@3469L9:Box.kt#2w3rfo")
      val boxScope: BoxScope = BoxScopeInstance.INSTANCE
      ComposerKt.sourceInformationMarkerStart(composer, -532427764, "C186@8307L40,190@8558L44,185@8257L599,197@8881L2373:HomeScreen.kt#kw4ynh")
      composer.startReplaceGroup(259918218)
      ComposerKt.sourceInformation(composer, "CC(remember):HomeScreen.kt#9igjgp")
      val closeChanged = composer.changedInstance(scope) or composer.changed(drawerState)
      var closeRemembered = composer.rememberedValue()
      // The close handler is rebuilt only when scope or drawerState changes, or on first
      // composition when the slot still holds the Empty sentinel; otherwise the same lambda
      // instance is reused so IconButton sees a stable argument.
      if (closeChanged || closeRemembered === Composer.Companion_2.getEmpty()) {
        closeRemembered = { closeDrawer(scope, drawerState) }
        composer.updateRememberedValue(closeRemembered)
      }

      val closeClick = closeRemembered as () -> Unit
      composer.endReplaceGroup()
      // The close button sits in the top-end corner of the header with 8 dp padding and white
      // content colour; its click only closes the drawer.
      IconButtonKt.IconButton(closeClick
              , PaddingKt.padding_3ABfNKs(boxScope.align(Modifier.Companion_2, Alignment.Companion_2.getTopEnd()), Dp.constructor_impl(8f)), false
              , IconButtonDefaults.INSTANCE.iconButtonColors_ro_MJ88(0L, Color.Companion.getWhite_0d7_KjU(), 0L, 0L, composer, IconButtonDefaults.`$stable` shl 12 or 0x30, 13)
              , null
              , `ComposableSingletons$HomeScreenKt`.INSTANCE.`getLambda_1$app_debug`()
              , composer
              , 196608
              , 20)

      // User info column
      val userInfoModifier = PaddingKt.`padding_qDBjuR0$default`(boxScope.align(Modifier.Companion_2, Alignment.Companion_2.getCenterStart()), Dp.constructor_impl(24f), 0.0F, 0.0F, 0.0F, 14, null)
      ComposerKt.sourceInformationMarkerStart(composer, 1341605231, "CC(Column)N(modifier,verticalArrangement,horizontalAlignment,content)87@4443L61,88@4509L134:Column.kt#2w3rfo")
      val userInfoPolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getCenter(), Alignment.Companion_2.getStart(), composer, 6)
      ComposerKt.sourceInformationMarkerStart(composer, -1159599143, "CC(Layout)P(!1,2)80@3267L27,83@3433L360:Layout.kt#80mrfh")
      val userInfoKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
      val userInfoLocalMap = composer.getCurrentCompositionLocalMap()
      val userInfoMaterialized = ComposedModifierKt.materializeModifier(composer, userInfoModifier)
      val userInfoFactory = ComposeUiNode.Companion_2.getConstructor()
      ComposerKt.sourceInformationMarkerStart(composer, -553112988, "CC(ReusableComposeNode)N(factory,update,content)399@15590L9:Composables.kt#9igjgp")
      if (composer.getApplier() !is Applier<*>) {
        ComposablesKt.invalidApplier()
      }
      composer.startReusableNode()
      if (composer.getInserting()) {
        composer.createNode(userInfoFactory)
      } else {
        composer.useNode()
      }

      val userInfoUpdater = Updater.constructor_impl(composer)
      Updater.set_impl_2(userInfoUpdater, userInfoPolicy, ComposeUiNode.Companion_2.getSetMeasurePolicy())
      Updater.set_impl_2(userInfoUpdater, userInfoLocalMap, ComposeUiNode.Companion_2.getSetResolvedCompositionLocals())
      val userInfoSetKeyHash = ComposeUiNode.Companion_2.getSetCompositeKeyHash()
      if (userInfoUpdater.getInserting() || userInfoUpdater.rememberedValue() != userInfoKeyHash) {
        userInfoUpdater.updateRememberedValue(userInfoKeyHash)
        userInfoUpdater.apply(userInfoKeyHash, userInfoSetKeyHash)
      }

      Updater.set_impl_2(userInfoUpdater, userInfoMaterialized, ComposeUiNode.Companion_2.getSetModifier())
      ComposerKt.sourceInformationMarkerStart(composer, 2093002350, "C89@4557L9:Column.kt#2w3rfo")
      ComposerKt.sourceInformationMarkerStart(composer, 761030243, "C210@9621L1136,204@9244L1513,231@10786L41,232@10856L303,238@11188L40:HomeScreen.kt#kw4ynh")
      // The avatar is read once here and handed to the surface content lambda, so the background
      // colour and the drawn content are decided from the same value.
      val avatar = currentUser.getValue()?.getAvatar()
      // Transparent background when an avatar is set, white otherwise
      val color = if (avatar != null && !avatar.isBlank()) Color.Companion.getTransparent_0d7_KjU() else Color.Companion.getWhite_0d7_KjU()
      // The avatar surface is a 56 dp circle, clipped and shaped with the same circle so content
      // and background share one outline.
      SurfaceKt.Surface_T9BRK9s(ClipKt.clip(SizeKt.size_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(56f)), RoundedCornerShapeKt.getCircleShape())
              , RoundedCornerShapeKt.getCircleShape()
              , color, 0L, 0.0F, 0.0F, null
              , ComposableLambdaKt.rememberComposableLambda(-1377290693, true, `HomeScreenKt$HomeScreen$4$1$1$1$2$1`(avatar), composer, 54)
              , composer, 12582912, 120)
      SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(12f)), composer, 6)
      // A null user, a null alias and a blank alias all fall back to "Usuario", so the header
      // never shows an empty name; for example an alias of "  " renders as "Usuario".
      var alias: String? = currentUser.getValue()?.getAlias()
      if (alias != null) {
        if (alias.isBlank()) {
          alias = null
        }

        if (alias == null) {
          alias = "Usuario"
        }
      } else {
        alias = "Usuario"
      }

      TextKt.Text__4IGK_g(alias, null, Color.Companion.getWhite_0d7_KjU(), TextUnitKt.getSp(18), null, FontWeight.Companion.getSemiBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 200064, 0, 131026)
      SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(4f)), composer, 6)
      // These closing calls must match the start markers and nodes opened for the user info column
      // and the header box, in reverse order; a missing or extra end call unbalances the
      // composition groups.
      ComposerKt.sourceInformationMarkerEnd(composer)
      ComposerKt.sourceInformationMarkerEnd(composer)
      composer.endNode()
      ComposerKt.sourceInformationMarkerEnd(composer)
      ComposerKt.sourceInformationMarkerEnd(composer)
      ComposerKt.sourceInformationMarkerEnd(composer)
      ComposerKt.sourceInformationMarkerEnd(composer)
      ComposerKt.sourceInformationMarkerEnd(composer)
      composer.endNode()
      ComposerKt.sourceInformationMarkerEnd(composer)
      ComposerKt.sourceInformationMarkerEnd(composer)
      ComposerKt.sourceInformationMarkerEnd(composer)
      // This 24 dp spacer separates the header from the menu block in the outer scrolling column.
      SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(24f)), composer, 6)

      // Menu entries
      val menuModifier = PaddingKt.`padding_VpY3zN4$default`(BackgroundKt.`background_bw27NRU$default`(SizeKt.`fillMaxWidth$default`(Modifier.Companion_2, 0.0F, 1, null), Color.Companion.getWhite_0d7_KjU(), null, 2, null), Dp.constructor_impl(24f), 0.0F, 2, null)
      val menuArrangement = Arrangement.INSTANCE.spacedBy_0680j_4(Dp.constructor_impl(12f))
      ComposerKt.sourceInformationMarkerStart(composer, 1341605231, "CC(Column)N(modifier,verticalArrangement,horizontalAlignment,content)87@4443L61,88@4509L134:Column.kt#2w3rfo")
      val menuPolicy = ColumnKt.columnMeasurePolicy(menuArrangement, Alignment.Companion_2.getStart(), composer, 6)
      ComposerKt.sourceInformationMarkerStart(composer, -1159599143, "CC(Layout)P(!1,2)80@3267L27,83@3433L360:Layout.kt#80mrfh")
      val menuKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
      val menuLocalMap = composer.getCurrentCompositionLocalMap()
      val menuMaterialized = ComposedModifierKt.materializeModifier(composer, menuModifier)
      val menuFactory = ComposeUiNode.Companion_2.getConstructor()
      ComposerKt.sourceInformationMarkerStart(composer, -553112988, "CC(ReusableComposeNode)N(factory,update,content)399@15590L9:Composables.kt#9igjgp")
      if (composer.getApplier() !is Applier<*>) {
        ComposablesKt.invalidApplier()
      }
      composer.startReusableNode()
      if (composer.getInserting()) {
        composer.createNode(menuFactory)
      } else {
        composer.useNode()
      }

      val menuUpdater = Updater.constructor_impl(composer)
      Updater.set_impl_2(menuUpdater, menuPolicy, ComposeUiNode.Companion_2.getSetMeasurePolicy())
      Updater.set_impl_2(menuUpdater, menuLocalMap, ComposeUiNode.Companion_2.getSetResolvedCompositionLocals())
      val menuSetKeyHash = ComposeUiNode.Companion_2.getSetCompositeKeyHash()
      if (menuUpdater.getInserting() || menuUpdater.rememberedValue() != menuKeyHash) {
        menuUpdater.updateRememberedValue(menuKeyHash)
        menuUpdater.apply(menuKeyHash, menuSetKeyHash)
      }

      Updater.set_impl_2(menuUpdater, menuMaterialized, ComposeUiNode.Companion_2.getSetModifier())
      ComposerKt.sourceInformationMarkerStart(composer, 2093002350, "C89@4557L9:Column.kt#2w3rfo")
      ComposerKt.sourceInformationMarkerStart(composer, -528981866, "C255@12025L40,256@12120L38,249@11688L1515,285@13567L40,286@13662L38,279@13229L1517,314@15004L235,311@14860L1191:HomeScreen.kt#kw4ynh")
      // Each card is a full-width 64 dp clickable row; the navigation callback is passed straight
      // through, so it runs without closing the drawer first.
      val profileCardModifier = ClickableKt.`clickable_oSLSa3U$default`(SizeKt.height_3ABfNKs(SizeKt.`fillMaxWidth$default`(Modifier.Companion_2, 0.0F, 1, null), Dp.constructor_impl(64f)), false, null, null, null, onNavigateToProfile, 15, null)
      CardKt.Card(profileCardModifier
              , RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(14f))
              , CardDefaults.INSTANCE.cardColors_ro_MJ88(Color.Companion.getWhite_0d7_KjU(), 0L, 0L, 0L, composer, CardDefaults.`$stable` shl 12 or 6, 14)
              , CardDefaults.INSTANCE.cardElevation_aqJV_2Y(Dp.constructor_impl(2f), 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, composer, CardDefaults.`$stable` shl 18 or 6, 62)
              , null
              , `ComposableSingletons$HomeScreenKt`.INSTANCE.`getLambda_2$app_debug`()
              , composer
              , 196608
              , 16)
      val groupsCardModifier = ClickableKt.`clickable_oSLSa3U$default`(SizeKt.height_3ABfNKs(SizeKt.`fillMaxWidth$default`(Modifier.Companion_2, 0.0F, 1, null), Dp.constructor_impl(64f)), false, null, null, null, onNavigateToMyGroups, 15, null)
      CardKt.Card(groupsCardModifier
              , RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(14f))
              , CardDefaults.INSTANCE.cardColors_ro_MJ88(Color.Companion.getWhite_0d7_KjU(), 0L, 0L, 0L, composer, CardDefaults.`$stable` shl 12 or 6, 14)
              , CardDefaults.INSTANCE.cardElevation_aqJV_2Y(Dp.constructor_impl(2f), 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, composer, CardDefaults.`$stable` shl 18 or 6, 62)
              , null
              , `ComposableSingletons$HomeScreenKt`.INSTANCE.`getLambda_3$app_debug`()
              , composer
              , 196608
              , 16)

      // Logout row
      composer.startReplaceGroup(260132717)
      ComposerKt.sourceInformation(composer, "CC(remember):HomeScreen.kt#9igjgp")
      // The logout handler also keys on onLogout, because the lambda captures it; leaving it out
      // would keep calling a stale callback after the parent passes a new one.
      val logoutChanged = composer.changedInstance(scope) or composer.changed(drawerState) or composer.changed(onLogout)
      var logoutRemembered = composer.rememberedValue()
      if (logoutChanged || logoutRemembered === Composer.Companion_2.getEmpty()) {
        // The drawer close and the logout call run together in one coroutine launched on scope, so
        // the order between them is set inside that coroutine, not here.
        logoutRemembered = { closeDrawerAndLogout(scope, drawerState, onLogout) }
        composer.updateRememberedValue(logoutRemembered)
      }

      val logoutClick = logoutRemembered as () -> Unit
      composer.endReplaceGroup()
      // The logout row is full width with 4 dp vertical padding, and the click area includes the
      // icon and the label.
      val logoutModifier = PaddingKt.`padding_VpY3zN4$default`(ClickableKt.`clickable_oSLSa3U$default`(SizeKt.`fillMaxWidth$default`(Modifier.Companion_2, 0.0F, 1, null), false, null, null, null, logoutClick, 15, null), 0.0F, Dp.constructor_impl(4f), 1, null)
      ComposerKt.sourceInformationMarkerStart(composer, 844473419, "CC(Row)N(modifier,horizontalArrangement,verticalAlignment,content)99@5125L58,100@5188L131:Row.kt#2w3rfo")
      val logoutPolicy = RowKt.rowMeasurePolicy(Arrangement.INSTANCE.getStart(), Alignment.Companion_2.getCenterVertically(), composer, 48)
      ComposerKt.sourceInformationMarkerStart(composer, -1159599143, "CC(Layout)P(!1,2)80@3267L27,83@3433L360:Layout.kt#80mrfh")
      val logoutKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
      val logoutLocalMap = composer.getCurrentCompositionLocalMap()
      val logoutMaterialized = ComposedModifierKt.materializeModifier(composer, logoutModifier)
      val logoutFactory = ComposeUiNode.Companion_2.getConstructor()
      ComposerKt.sourceInformationMarkerStart(composer, -553112988, "CC(ReusableComposeNode)N(factory,update,content)399@15590L9:Composables.kt#9igjgp")
      if (composer.getApplier() !is Applier<*>) {
        ComposablesKt.invalidApplier()
      }
      composer.startReusableNode()
      if (composer.getInserting()) {
        composer.createNode(logoutFactory)
      } else {
        composer.useNode()
      }

      val logoutUpdater = Updater.constructor_impl(composer)
      Updater.set_impl_2(logoutUpdater, logoutPolicy, ComposeUiNode.Companion_2.getSetMeasurePolicy())
      Updater.set_impl_2(logoutUpdater, logoutLocalMap, ComposeUiNode.Companion_2.getSetResolvedCompositionLocals())
      val logoutSetKeyHash = ComposeUiNode.Companion_2.getSetCompositeKeyHash()
      if (logoutUpdater.getInserting() || logoutUpdater.rememberedValue() != logoutKeyHash) {
        logoutUpdater.updateRememberedValue(logoutKeyHash)
        logoutUpdater.apply(logoutKeyHash, logoutSetKeyHash)
      }

      Updater.set_impl_2(logoutUpdater, logoutMaterialized, ComposeUiNode.Companion_2.getSetModifier())
      ComposerKt.sourceInformationMarkerStart(composer, 1456264949, "C101@5233L9:Row.kt#2w3rfo")
      ComposerKt.sourceInformationMarkerStart(composer, 767184239, "C323@15430L298,329@15757L40,330@15826L199:HomeScreen.kt#kw4ynh")
      // Icon and label use the same colour value so the row reads as one action.
      IconKt.Icon_ww6aTOc(ExitToAppKt.getExitToApp(Icons.INSTANCE.getDefault()), "Cerrar sesión", SizeKt.size_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(24f)), ColorKt.Color(4293870660L), composer
              , 3504, 0)
      SpacerKt.Spacer(SizeKt.width_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(16f)), composer, 6)
      TextKt.Text__4IGK_g("Cerrar sesión", null, ColorKt.Color(4293870660L), TextUnitKt.getSp(16), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3462, 0, 131058)
      // These ends close the logout row and then the menu column, again in reverse order of their
      // starts.
      ComposerKt.sourceInformationMarkerEnd(composer)
      ComposerKt.sourceInformationMarkerEnd(composer)
      composer.endNode()
      ComposerKt.sourceInformationMarkerEnd(composer)
      ComposerKt.sourceInformationMarkerEnd(composer)
      ComposerKt.sourceInformationMarkerEnd(composer)
      ComposerKt.sourceInformationMarkerEnd(composer)
      ComposerKt.sourceInformationMarkerEnd(composer)
      composer.endNode()
      ComposerKt.sourceInformationMarkerEnd(composer)
      ComposerKt.sourceInformationMarkerEnd(composer)
      ComposerKt.sourceInformationMarkerEnd(composer)
      SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(32f)), composer, 6)
      // The version label is centred and padded 24 dp at the bottom so it is not flush with the
      // sheet edge when scrolled to the end.
      TextKt.Text__4IGK_g("TaldeLix v1.0.0", PaddingKt.`padding_qDBjuR0$default`(SizeKt.`fillMaxWidth$default`(Modifier.Companion_2, 0.0F, 1, null), 0.0F, 0.0F, 0.0F, Dp.constructor_impl(24f), 7, null), ColorKt.Color(4288455599L), TextUnitKt.getSp(12), null, null, null
              , 0L, null, TextAlign.box_impl(TextAlign.Companion.getCenter_e0LSkKk()), 0L, 0, false, 0, 0, null, null, composer, 3510, 0, 130544)
      // These last ends close the outer scrolling column opened at the top of invoke.
      ComposerKt.sourceInformationMarkerEnd(composer)
      ComposerKt.sourceInformationMarkerEnd(composer)
      composer.endNode()
      ComposerKt.sourceInformationMarkerEnd(composer)
      ComposerKt.sourceInformationMarkerEnd(composer)
      ComposerKt.sourceInformationMarkerEnd(composer)
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd()
      }
    }
  }

  /**
   * Closing the drawer animates and so must run in a coroutine; this launches it on the given
   * scope with default context and start.
   */
  private fun closeDrawer(scope: CoroutineScope, drawerState: DrawerState) {
    BuildersKt.`launch$default`(scope, null, null, `HomeScreenKt$HomeScreen$4$1$1$1$1$1$1`(drawerState, null), 3, null)
  }

  /**
   * Launches one coroutine that receives both the drawer state and the logout callback, so closing
   * and logging out share a single job on scope.
   */
  private fun closeDrawerAndLogout(scope: CoroutineScope, drawerState: DrawerState, onLogout: () -> Unit) {
    BuildersKt.`launch$default`(scope, null, null, `HomeScreenKt$HomeScreen$4$1$1$2$1$1$1`(drawerState, onLogout, null), 3, null)
  }
}
