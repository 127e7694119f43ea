/*
 * Registers every screen of the app as a route on one NavHost, so the route string handed to
 * navController.navigate decides which page composable is shown. The graph opens at
 * NavigationManager.startDestination, and every page receives the same controller so it can move
 * onward or back. Routes with braces declare typed arguments that the back stack entry's bundle
 * supplies, and each handler reads them with a fallback for a missing bundle. Four routes also
 * accept https deep links whose placeholders fill the same arguments as the in-app route.
 */
package com.quavolix.xukej.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import com.quavolix.xukej.ui.page.autoreply.AutoReplyTutorialPage
import com.quavolix.xukej.ui.page.bulletchat.BulletChatPage
import com.quavolix.xukej.ui.page.edit.EditOrDeletePage
import com.quavolix.xukej.ui.page.feedback.FeedBackPage
import com.quavolix.xukej.ui.page.guide.GuidePageFour
import com.quavolix.xukej.ui.page.guide.GuidePageOne
import com.quavolix.xukej.ui.page.guide.GuidePageThree
import com.quavolix.xukej.ui.page.guide.GuidePageTwo
import com.quavolix.xukej.ui.page.guide.NewPage
import com.quavolix.xukej.ui.page.home.HomePage
import com.quavolix.xukej.ui.page.inputmethod.InputMethodProblemPage
import com.quavolix.xukej.ui.page.inputmethod.InputMethodSetPage
import com.quavolix.xukej.ui.page.inputmethod.InputMethodTutorialPage
import com.quavolix.xukej.ui.page.mine.MinePage
import com.quavolix.xukej.ui.page.privacy.PrivacyCenterPage
import com.quavolix.xukej.ui.page.privacy.PrivacyDetailsPage
import com.quavolix.xukej.ui.page.privacy.PrivacyTypePage
import com.quavolix.xukej.ui.page.replacement.MostReplacementPage
import com.quavolix.xukej.ui.page.report.ReportPage
import com.quavolix.xukej.ui.page.report.ReportTitlePage
import com.quavolix.xukej.ui.page.replacement.MyReplacementPage
import com.quavolix.xukej.ui.page.replacement.ReplacementCategoryPage
import com.quavolix.xukej.ui.page.resentment.ResentmentSortPage
import com.quavolix.xukej.ui.page.start.StartPage
import com.quavolix.xukej.ui.page.trainers.TrainersPage
import com.quavolix.xukej.ui.page.us.AboutUsPage
import com.quavolix.xukej.ui.page.vip.BuyVipPage
import com.quavolix.xukej.ui.page.vip.VipPage
import com.quavolix.xukej.ui.page.web.WebViewPage

/**
 * The caller owns navController and must navigate with the exact route strings registered here,
 * leading slash included, since navigate throws IllegalArgumentException for a route that matches
 * no destination.
 */
@Composable
fun AppNavHost(navController: NavHostController, modifier: Modifier = Modifier) {
    // The start destination comes from NavigationManager and has to equal one of the route strings
    // registered below.
    NavHost(
        navController = navController,
        startDestination = NavigationManager.startDestination,
        modifier = modifier
    ) {

        // Routes without braces match only their exact string, so "/home" works but "/home/1"
        // matches nothing.
        composable("/home") {
            HomePage(navController)
        }

        composable("/trainers") {
            TrainersPage(navController)
        }

        composable("/mine") {
            MinePage(navController)
        }

        composable("/guide_one") {
            GuidePageOne(navController)
        }

        composable("/guide_two") {
            GuidePageTwo(navController)
        }

        composable("/guide_three") {
            GuidePageThree(navController)
        }

        composable("/guide_four") {
            GuidePageFour(navController)
        }

        // NewPage is given an empty trailing lambda, so whatever callback it exposes does nothing
        // when opened from this route.
        composable("/new") {
            NewPage(navController) {
            }
        }

        composable(
            "/web_view/{htmlFileName}",
            arguments = listOf(navArgument("htmlFileName") { type = NavType.StringType })
        ) {
            // htmlFileName is a required single path segment, so a value containing "/" will not
            // match this route; the "" fallback is used only when the bundle itself is null.
            val fileName = it.arguments?.getString("htmlFileName") ?: ""
            WebViewPage(navController, fileName)
        }

        composable("/open_vip") {
            VipPage(navController)
        }

        composable("/open_buy_vip") {
            // As with NewPage, BuyVipPage's trailing callback is empty here.
            BuyVipPage(navController) {
            }
        }

        composable("/resentment_sort") {
            ResentmentSortPage(navController)
        }

        composable("/about_us") {
            AboutUsPage(navController)
        }

        composable("/feed_back") {
            FeedBackPage(navController)
        }

        composable("/report_title") {
            ReportTitlePage(navController)
        }

        composable("/privacy_center") {
            PrivacyCenterPage(navController)
        }

        composable("/privacy_type") {
            PrivacyTypePage(navController)
        }

        composable(
            "/privacy_details/{type}",
            arguments = listOf(navArgument("type") { type = NavType.IntType }),
            deepLinks = listOf(navDeepLink { uriPattern = "https://app.example/privacy_details/{type}" })
        ) {
            // The type segment must parse as an integer for the route or deep link to match, e.g.
            // "/privacy_details/2" passes 2; the 0 fallback applies only to a missing bundle.
            PrivacyDetailsPage(navController, it.arguments?.getInt("type") ?: 0)
        }

        composable(
            "/report/{title}",
            arguments = listOf(navArgument("title") { type = NavType.StringType }),
            deepLinks = listOf(navDeepLink { uriPattern = "https://app.example/report/{title}" })
        ) {
            // The title arrives as the raw segment text, e.g. "/report/Spam" passes "Spam"; the
            // same value comes through the matching deep link.
            ReportPage(navController, it.arguments?.getString("title") ?: "")
        }

        composable("/input_method_set") {
            InputMethodSetPage(navController)
        }

        composable("/input_method_tutorial") {
            InputMethodTutorialPage(navController)
        }

        composable("/auto_reply_tutorial") {
            AutoReplyTutorialPage(navController)
        }

        composable("/input_method_problem") {
            InputMethodProblemPage(navController)
        }

        // Only this route sets an enterTransition, sliding the page in from the layout's start
        // edge; every other route keeps the NavHost default.
        composable(
            "/start",
            enterTransition = {
                slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start)
            }) {
            StartPage(navController)
        }

        composable(
            "/my_replacement/{edit}/{showCreate}",
            arguments = listOf(
                navArgument("edit") { type = NavType.BoolType },
                navArgument("showCreate") { type = NavType.BoolType }
            ),
            deepLinks = listOf(navDeepLink { uriPattern = "https://app.example/my_replacement/{edit}/{showCreate}" })
        ) {
            // Both flags are required boolean segments, so "/my_replacement/true/false" gives edit
            // = true and showCreate = false, while a non-boolean segment such as "yes" does not
            // match.
            val edit = it.arguments?.getBoolean("edit") ?: false
            val showCreate = it.arguments?.getBoolean("showCreate") ?: false
            MyReplacementPage(navController, edit, showCreate)
        }

        composable("/most_replacement") {
            MostReplacementPage(navController)
        }

        // tagId has no default and no deep link, so this page opens only through an in-app route
        // like "/replacement_category/3", which passes 3.
        composable(
            "/replacement_category/{tagId}", arguments = listOf(
                navArgument("tagId") { type = NavType.IntType },
            )
        ) {
            ReplacementCategoryPage(navController, it.arguments?.getInt("tagId") ?: 0)
        }

        // The is_delete and type path segments are required. The content, tagId and sentenceId
        // query parameters are optional and default to "", 0 and 0 (a content of "null" in a route
        // is read as null), so "/edit_or_delete/true/2" alone matches. The deep link repeats the
        // same pattern so both paths resolve the same arguments.
        composable(
            "/edit_or_delete/{is_delete}/{type}?content={content}&tagId={tagId}&sentenceId={sentenceId}",
            arguments = listOf(
                navArgument("is_delete") { type = NavType.BoolType },
                navArgument("type") { type = NavType.IntType },
                navArgument("content") { type = NavType.StringType; defaultValue = ""; nullable = true },
                navArgument("tagId") { type = NavType.IntType; defaultValue = 0 },
                navArgument("sentenceId") { type = NavType.IntType; defaultValue = 0 }
            ),
            deepLinks = listOf(navDeepLink { uriPattern = "https://app.example/edit_or_delete/{is_delete}/{type}?content={content}&tagId={tagId}&sentenceId={sentenceId}" })
        ) {
            // The fallbacks here matter only when the bundle is null, because tagId and sentenceId
            // already default to 0. The page takes tagId and sentenceId before content, unlike the
            // route's order. For example, "/edit_or_delete/false/2?content=hi&tagId=5" yields
            // is_delete false, type 2, tagId 5, sentenceId 0 and content "hi".
            val args = it.arguments
            // A null content formatted into the route ("content=null") arrives as null.
            EditOrDeletePage(
                navController,
                args?.getBoolean("is_delete") ?: false,
                args?.getInt("type") ?: 1,
                args?.getInt("tagId") ?: 0,
                args?.getInt("sentenceId") ?: 0,
                args?.getString("content")?.takeIf { content -> content != "null" }
            )
        }

        // Takes no arguments, so navigate with the bare string "/bullet_chat".
        composable("/bullet_chat") {
            BulletChatPage(navController)
        }
    }
}
