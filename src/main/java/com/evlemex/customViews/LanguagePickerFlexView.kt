/*
 * Shows a header with the current language's name and an arrow; tapping the header expands or
 * collapses a scrolling panel that lists every other language in three or four vertical columns.
 * rebuildList collects columnsFlow on a background scope, which builds each column there, and
 * hands each finished column to the main-thread scope, which adds it to the FlexboxLayout. Opening
 * the panel fades it in and turns the arrow, then in posted runnables sizes the panel to 7.7
 * first-column rows and resets the scroll. The top and bottom scrims follow the scroll position.
 * While animating is true, expand and collapse requests do nothing.
 */
package com.evlemex.customViews

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.ui.AllLanguagesLookup
import com.google.android.flexbox.FlexboxLayout
import com.evlemex.App
import com.evlemex.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import app.ui.AnimationFlagListener
import app.ui.HidingAnimationListener
import app.ui.LanguageClickListener
import language.LanguageOption
import listeners.LanguageChangeListener
import localization.LocalizationState

class LanguagePickerFlexView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Base duration in ms; the arrow turns in 1.5 times this, (1.5 * 120).toInt() = 180 ms.
     */
    private val animationDuration = 120
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { updateScrims() }

    /**
     * SupervisorJob keeps the scope alive when one load fails, and Dispatchers.Default is where
     * columnsFlow inflates the rows.
     */
    private val loadScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Only coroutines in this scope touch langList, so views are added on the main thread.
     */
    val collectScope = CoroutineScope(Dispatchers.Main)
    /**
     * These lookups must not be read before init inflates the layout into this view, or
     * findViewById finds nothing.
     */
    private val titleLanguageView: TextView by lazy { findViewById<TextView>(R.id.titleLanguage) }
    private val titleArrow: ImageView by lazy { findViewById<ImageView>(R.id.titleArrow) }
    private val langList: FlexboxLayout by lazy { findViewById<FlexboxLayout>(R.id.langList) }
    private val scroll: ScrollView by lazy { findViewById<ScrollView>(R.id.scroll) }
    val listContainer: View by lazy { findViewById<View>(R.id.listContainer) }
    private val scrimTop: View by lazy { findViewById<View>(R.id.scrimTop) }
    private val scrimBottom: View by lazy { findViewById<View>(R.id.scrimBottom) }

    /**
     * Read by columnsFlow on a background thread and by rebuildList on the caller's thread; lazy's
     * default mode synchronizes the first read.
     */
    private val allLanguages: List<LanguageOption> by lazy(AllLanguagesLookup())

    // Emits one column per index; the i-th language (current one excluded) goes to column (i % columns) + 1.
    private val columnsFlow = flow {
        val inflater = LayoutInflater.from(context)
        // Read on every collection, so each rebuild uses the configuration in force at that time.
        val columns = calculateColumns()
        // Compared case-sensitively below, while the title lookup in rebuildList ignores case.
        val currentLanguage = LocalizationState.currentCode()

        for (columnIndex in 1..columns) {
            val column = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
            }

            val languages = allLanguages
                .filterNot { it.code == currentLanguage }

            for ((i, language) in languages.withIndex()) {
                // Example with 3 columns and 7 languages: indices 0, 3 and 6 go to column 1,
                // indices 1 and 4 to column 2, and indices 2 and 5 to column 3.
                if ((i % columns) + 1 != columnIndex) continue

                // attachToRoot is false, so the row gets layout params from the column but is
                // added by the explicit addView below.
                val row = inflater.inflate(R.layout.lang_item, column, false)
                row.setOnClickListener(LanguageClickListener(this@LanguagePickerFlexView, language))
                row.findViewById<TextView>(R.id.languageItem).text = language.name
                column.addView(row)
            }
            emit(column)
        }
    }

    private var languageChangeListener: LanguageChangeListener? = null

    var animating: Boolean = false

    init {
        // Attaches the inflated layout to this view, so root is this view and the lazy lookups can
        // find their children.
        val root = LayoutInflater.from(context).inflate(R.layout.language_picker_flex, this)
        if (attrs != null && attrs.attributeCount > 0) {
            // Defaults to 2, which centres the header. A value other than 0, 1 or 2 leaves the
            // layout's gravity as it is.
            val titleGravity = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res-auto",
                "titleGravity",
                2
            )
            root.findViewById<LinearLayout>(R.id.headerContainer).apply {
                // Requires the parent of headerContainer to be a LinearLayout, or the cast throws.
                val params = layoutParams as LinearLayout.LayoutParams
                when (titleGravity) {
                    0 -> params.gravity = Gravity.START
                    1 -> params.gravity = Gravity.END
                    2 -> {
                        params.gravity = Gravity.CENTER
                    }
                }
            }
        }

        // Starts loading the list when the view is built, so it can be filled before the first
        // open.
        rebuildList()
        root.findViewById<View>(R.id.headerContainer).setOnClickListener {
            toggleList()
        }
        listContainer.apply {
            // Clips the panel's children to the outline of its background.
            outlineProvider = ViewOutlineProvider.BACKGROUND; clipToOutline = true
        }
        // This keeps the scrims in step with the scroll position. It is removed again in
        // onDetachedFromWindow and added back in onAttachedToWindow.
        scroll.viewTreeObserver.addOnScrollChangedListener(scrollListener)
    }


    fun rebuildList() {
        // The list stays empty until the asynchronous columns arrive. An earlier load still running
        // is stopped first, so its columns are not added to the new list.
        loadScope.coroutineContext.cancelChildren()
        collectScope.coroutineContext.cancelChildren()
        langList.removeAllViews()
        loadScope.launch {
            columnsFlow.collect { column -> collectScope.launch { langList.addView(column) } }
        }
        val localizationCode = LocalizationState.currentCode()
        // Ignores case; if no language matches, the title keeps its previous text.
        allLanguages.firstOrNull { it.code.equals(localizationCode, true) }?.also {
            titleLanguageView.text = it.name
        }
    }


    fun collapseList() {
        if (animating) return
        titleArrow.apply {
            // Sets the arrow to 180° and turns it by 180° to 360°; toggleList does the reverse,
            // from 0° to -180°.
            rotation = 180f
            animate().rotationBy(180f).setDuration((1.5 * animationDuration).toInt().toLong())
                .start()
        }
        val hideAnimation =
            AnimationUtils.loadAnimation(App.appContext(),
                R.anim.picker_hide_fade_out
            )
        hideAnimation.setAnimationListener(HidingAnimationListener(this))
        listContainer.startAnimation(hideAnimation)
    }

    /**
     * Only VISIBLE counts as open; INVISIBLE and GONE both count as closed.
     */
    fun isListVisible() = listContainer.visibility == View.VISIBLE

    fun toggleList() {
        // An open list always goes to collapseList, which makes its own check of animating.
        if (isListVisible()) {
            collapseList(); return
        }
        if (animating) return

        // Both views are made visible before the fade starts, so the animation has something to
        // draw.
        langList.visibility = View.VISIBLE
        listContainer.visibility = View.VISIBLE
        titleArrow.apply {
            rotation = 0f
            animate().rotationBy(-180f).setDuration((1.5 * animationDuration).toInt().toLong())
                .start()
        }
        val showAnimation =
            AnimationUtils.loadAnimation(App.appContext(),
                R.anim.picker_show_fade_in
            )
        showAnimation.setAnimationListener(AnimationFlagListener(this))
        listContainer.startAnimation(showAnimation)

        // Posted, so these steps run after toggleList returns. If the first row still has no
        // height, sizeListToFirstRow measures the row itself. The scroll goes back to the top on
        // every open.
        listContainer.post { sizeListToFirstRow(this) }
        listContainer.post { scroll.scrollTo(0, 0) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removed first, so the listener that init added is not added twice on the first attach.
        scroll.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        scroll.viewTreeObserver.addOnScrollChangedListener(scrollListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        runCatching {
            scroll.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
            // Only the running work stops; the scopes stay usable for a later attach.
            loadScope.coroutineContext.cancelChildren()
            collectScope.coroutineContext.cancelChildren()
        }
    }


    fun reload() {
        rebuildList()
        // rebuildList has just emptied the list, so this sizing returns without change when no
        // column has arrived by the time it runs.
        if (isListVisible()) listContainer.post { sizeListToFirstRow(this) }
    }

    private fun calculateColumns(): Int {
        val config = resources.configuration

        val isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE
        val widthDp = config.screenWidthDp

        // 600 dp or wider gives 4 columns. From 480 to 599 dp, landscape gives 4 (for example 540
        // dp) and portrait gives 3. Under 480 dp always gives 3.
        return when {
            widthDp >= 600 -> 4
            widthDp >= 480 && isLandscape -> 4
            else -> 3
        }
    }

    fun updateScrims() {
        runCatching {
            // -1 is true when the view is not at the top and 1 is true when it is not at the
            // bottom; a scrim shows only on a side with more content. Errors are swallowed.
            val canScrollUp = scroll.canScrollVertically(-1)
            val canScrollDown = scroll.canScrollVertically(1)
            scrimTop.visibility = if (canScrollUp) View.VISIBLE else View.GONE
            scrimBottom.visibility = if (canScrollDown) View.VISIBLE else View.GONE
        }
    }

    companion object {
        private const val ZERO = 0.toInt()

        @JvmStatic
        fun listContainerOf(view: LanguagePickerFlexView): View = view.listContainer

        @JvmStatic
        fun sizeListToFirstRow(view: LanguagePickerFlexView) {
            val container = view.langList
            var firstChild: LinearLayout? = null
            run {
                var i = 0
                val childCount = container.childCount
                while (i < childCount) {
                    val child = container.getChildAt(i)
                    if (child is LinearLayout && child.childCount != 0) { firstChild = child; break }
                    i++
                }
            }
            val myChild = firstChild ?: return

            val firstRow = myChild.getChildAt(ZERO) ?: return

            // A row not yet measured is measured now, at most as wide as its column. If the column
            // is not laid out yet, the list's width minus its side padding is used instead, with
            // no limit on height.
            if (firstRow.measuredHeight == ZERO) {
                val parentWidth = if (myChild.width > ZERO) myChild.width
                else container.width - container.paddingLeft - container.paddingRight
                firstRow.measure(
                    View.MeasureSpec.makeMeasureSpec(parentWidth.coerceAtLeast(ZERO), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(ZERO, View.MeasureSpec.UNSPECIFIED)
                )
            }

            val lp = firstRow.layoutParams as? LinearLayout.LayoutParams
            val margins = (lp?.topMargin ?: ZERO) + (lp?.bottomMargin ?: ZERO)
            // Includes the row's vertical margins. For example, a 36 px row with 2 px above and
            // below gives 40 px.
            val firstRowHeight = firstRow.measuredHeight + margins
            if (firstRowHeight <= ZERO) return

            val visibleRows = 7.7f
            // With 40 px rows and 8 px top padding: 7.7 * 40 + 8 = 316 px.
            val targetHeight = (visibleRows * firstRowHeight + container.paddingTop).toInt()

            val containerParams = view.listContainer.layoutParams
            // Assigns the params only when the height changes, because setting layoutParams
            // requests a new layout.
            if (containerParams.height != targetHeight) {
                containerParams.height = targetHeight
                view.listContainer.layoutParams = containerParams
            }

            // Each scrim is half a row tall, so 40 px rows give 20 px. A 1 px row gives 0, and
            // then only the scrim visibility is updated.
            val targetPx = (firstRowHeight * 0.5f).toInt()
            if (targetPx <= ZERO) {
                view.updateScrims()
                return
            }
            view.scrimTop.apply {
                layoutParams = layoutParams.apply { height = targetPx }
            }
            view.scrimBottom.apply {
                val params = layoutParams
                params.height = targetPx
                layoutParams = params
            }
            view.updateScrims()

        }
    }

    /**
     * After a row's language is stored: rebuilds the list and tells the screen, which recreates
     * itself in the new language.
     */
    fun reloadPickerState(language: LanguageOption) {
        reload()
        languageChangeListener?.onLanguageChanged(language)
    }

    /**
     * Holds one listener; a new call replaces it and null removes it.
     */
    fun setOnLanguageChangeListener(listener: LanguageChangeListener?) {
        languageChangeListener = listener
    }
}
