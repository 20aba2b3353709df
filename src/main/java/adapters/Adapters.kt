/*
 * Adapters for the checkout lists, each turning row taps into RxJava streams backed by
 * PublishSubject. Rows are built through holder, which binds an item with its binding and
 * position. Every click listener reads its subject field when tapped, not when bound.
 * PaymentMethodsAdapter and TipsAdapter hand out a fresh subject on each stream call, while
 * DonationAdapter, BasketAdapter, CouponAdapter and SuggestionsAdapter return one subject shared
 * by all subscribers. Some taps change the item in place before emitting it (a tip's isSelected, a
 * basket product's quantity), so subscribers receive the new value.
 */
package adapters

import android.view.ViewGroup
import android.widget.RadioButton
import androidx.core.view.isVisible
import base.BaseAdapter
import base.holder
import base.inflater
import com.quavebex.dominos.R
import com.quavebex.dominos.databinding.ItemBasketBinding
import com.quavebex.dominos.databinding.ItemCheckBinding
import com.quavebex.dominos.databinding.ItemOptionBinding
import com.quavebex.dominos.databinding.ItemPaymentMethodBinding
import com.quavebex.dominos.databinding.ItemSuggestionBinding
import com.quavebex.dominos.io.models.basket.ComboObject
import com.quavebex.dominos.io.models.basket.DependentProduct
import com.quavebex.dominos.io.models.basket.ExtraProduct
import com.quavebex.dominos.io.models.basket.PaymentMethod
import com.quavebex.dominos.io.models.basket.PaymentVariations
import com.quavebex.dominos.io.models.menu.BasketProduct
import com.quavebex.dominos.io.models.menu.DonationOption
import com.quavebex.dominos.io.models.menu.Product
import com.quavebex.dominos.io.models.menu.TipsOption
import com.quavebex.dominos.io.models.profile.Coupon
import com.quavebex.dominos.io.models.profile.EveryPayCard
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import swipe.OnSwipe

/**
 * Payment methods; the selected EveryPay method lists the saved cards and an add-card button.
 * Each call of a click stream replaces the last one: the sheet subscribes again whenever it sets a
 * list up again, and only the newest subscriber acts (the same in TipsAdapter and InvoicesAdapter).
 */
class PaymentMethodsAdapter : BaseAdapter<PaymentMethod?>() {
    /**
     * Until a stream method is called, emissions go to a subject nobody holds, so taps made before
     * subscribing are lost.
     */
    private var methods = PublishSubject.create<PaymentMethod>()
    private var cardPicks = PublishSubject.create<EveryPayCard>()
    private var addCard = PublishSubject.create<Unit>()
    /**
     * Saved cards, drawn only under a checked EveryPay row; empty until setCards is called.
     */
    private var cards: List<EveryPayCard> = emptyList()
    /**
     * The card last tapped, marked by matching it with == at bind time; any tap on a method row
     * clears it.
     */
    private var card: EveryPayCard? = null
    fun methodClicks(): Observable<PaymentMethod> = PublishSubject.create<PaymentMethod>().also { methods = it }
    fun cardSelections(): Observable<EveryPayCard> = PublishSubject.create<EveryPayCard>().also { cardPicks = it }
    fun addCardClicks(): Observable<Unit> = PublishSubject.create<Unit>().also { addCard = it }
    /**
     * Card radios are made during bind, so new cards need the full rebind.
     */
    fun setCards(cards: List<EveryPayCard>) { this.cards = cards; notifyDataSetChanged() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = holder(ItemPaymentMethodBinding.inflate(parent.inflater, parent, false)) { b, m: PaymentMethod?, _ ->
        m ?: return@holder
        // The label is picked by enum ordinal, so ui_payment_methods must list names in
        // PaymentVariations order: EVERYPAY, sixth declared, reads entry 5, and an array shorter
        // than the enum throws for the later methods.
        b.method.text = parent.resources.getStringArray(R.array.ui_payment_methods)[m.paymentMethod.ordinal]
        // A selection LiveData with no value yet reads as unchecked.
        b.method.isChecked = m.isSelected.value == true
        // The listener clears the chosen card and emits the method but sets no isSelected; the
        // checked state at the next bind comes from whatever the subscriber stores there.
        b.method.setOnClickListener { card = null; methods.onNext(m) }
        val everyPay = b.method.isChecked && m.paymentMethod == PaymentVariations.EVERYPAY
        b.cards.isVisible = everyPay
        b.addCardButton.isVisible = everyPay
        b.addCardButton.setOnClickListener { addCard.onNext(Unit) }
        // Holders are reused between rows, so old card radios are dropped before the list is
        // rebuilt; otherwise a recycled row would keep another row's cards.
        b.cards.removeAllViews()
        if (everyPay) for (c in cards) b.cards.addView(RadioButton(parent.context).apply {
            text = c.number
            isChecked = c == card
            // The full rebind makes every other radio compare against the new card and uncheck.
            setOnClickListener { card = c; cardPicks.onNext(c); notifyDataSetChanged() }
        })
    }
}

/** Tip options; a tap toggles the option, then emits it to the newest subscriber. */
class TipsAdapter : BaseAdapter<TipsOption>() {
    private var clicks = PublishSubject.create<TipsOption>()
    fun optionClicks(): Observable<TipsOption> = PublishSubject.create<TipsOption>().also { clicks = it }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = holder(ItemOptionBinding.inflate(parent.inflater, parent, false)) { b, o: TipsOption, _ ->
        b.option.text = o.title
        b.option.isChecked = o.isSelected
        b.option.isEnabled = o.isEnabled
        // Only the tapped option flips; the other options keep their isSelected, so any one-choice
        // rule rests with the subscriber. No rebind is requested, because the check box shows its
        // own toggle.
        b.option.setOnClickListener { o.isSelected = !o.isSelected; clicks.onNext(o) }
    }
}

class DonationAdapter : BaseAdapter<DonationOption?>() {
    private val clicks = PublishSubject.create<DonationOption>()
    /**
     * Always the same subject, so every subscriber gets each tap, unlike TipsAdapter.
     */
    fun optionClicks(): Observable<DonationOption> = clicks

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = holder(ItemOptionBinding.inflate(parent.inflater, parent, false)) { b, o: DonationOption?, _ ->
        o ?: return@holder
        b.option.text = o.title
        b.option.isChecked = o.isSelected
        // Unlike tips, the option is emitted unchanged; its isSelected is left for the subscriber
        // to set.
        b.option.setOnClickListener { clicks.onNext(o) }
    }
}

/** Basket lines: products (with quantity buttons), extras, combos and dependent items. */
class BasketAdapter : BaseAdapter<Any?>(), OnSwipe {
    private val quantities = PublishSubject.create<BasketProduct>()
    /**
     * Product removals carry the row position, not the product, while the other removal streams
     * carry the item itself.
     */
    private val products = PublishSubject.create<Int>()
    private val combos = PublishSubject.create<ComboObject>()
    private val dependents = PublishSubject.create<DependentProduct>()
    private val extras = PublishSubject.create<ExtraProduct>()
    private val swiped = PublishSubject.create<Int>()
    fun quantityChanges(): Observable<BasketProduct> = quantities
    fun productRemovals(): Observable<Int> = products
    fun comboRemovals(): Observable<ComboObject> = combos
    fun dependentRemovals(): Observable<DependentProduct> = dependents
    fun extraRemovals(): Observable<ExtraProduct> = extras
    fun swipes(): Observable<Int> = swiped
    /**
     * Forwards the adapter position of a swiped row; the kind of item at that position is not
     * checked here.
     */
    override fun onSwiped(position: Int) = swiped.onNext(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = holder(ItemBasketBinding.inflate(parent.inflater, parent, false)) { b, item: Any?, position ->
        val p = item as? BasketProduct
        // A missing or non-numeric quantity counts as 1: "3" gives 3, while "x" or null gives 1.
        val q = p?.quantity?.toIntOrNull() ?: 1
        b.name.text = when (item) {
            is BasketProduct -> item.name
            is ExtraProduct -> item.name
            is ComboObject -> item.name
            is DependentProduct -> item.name
            else -> null
        }
        b.quantity.text = p?.quantity
        // Quantity controls show only on product rows, and the p!! in the listeners below is
        // reached only through these buttons.
        for (v in listOf(b.minusButton, b.quantity, b.plusButton)) v.isVisible = p != null
        // Minus is off at 1, so a row goes from 2 to 1 and stops there; plus has no upper bound.
        b.minusButton.isEnabled = q > 1
        b.minusButton.setOnClickListener { setQuantity(p!!, q - 1) }
        b.plusButton.setOnClickListener { setQuantity(p!!, q + 1) }
        // Rows of any other type do nothing on remove.
        b.removeButton.setOnClickListener {
            when (item) {
                is BasketProduct -> products.onNext(position)
                is ExtraProduct -> extras.onNext(item)
                is ComboObject -> combos.onNext(item)
                is DependentProduct -> dependents.onNext(item)
            }
        }
    }

    /**
     * Writes the new count back into the product held in the list, rebinds, then emits; for
     * example, q = 4 stores "4".
     */
    private fun setQuantity(p: BasketProduct, q: Int) {
        p.quantity = q.toString()
        notifyDataSetChanged()
        quantities.onNext(p)
    }
}

/** Coupons with their selection and error. */
class CouponAdapter : BaseAdapter<Coupon?>() {
    private val clicks = PublishSubject.create<Coupon>()
    fun couponClicks(): Observable<Coupon> = clicks

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = holder(ItemCheckBinding.inflate(parent.inflater, parent, false)) { b, c: Coupon?, _ ->
        c ?: return@holder
        // The coupon's own error takes precedence over its warning; with both null, the error view
        // is hidden.
        val error = c.couponError ?: c.warning
        b.check.text = c.code
        b.check.isChecked = c.isSelected.value == true
        b.check.setOnClickListener { clicks.onNext(c) }
        b.error.text = error
        b.error.isVisible = error != null
    }
}

class SuggestionsAdapter : BaseAdapter<Product>() {
    private val clicks = PublishSubject.create<Product>()
    /**
     * One shared subject; each tap on a name emits that product.
     */
    fun productClicks(): Observable<Product> = clicks

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = holder(ItemSuggestionBinding.inflate(parent.inflater, parent, false)) { b, p: Product, _ ->
        b.name.text = p.name
        b.name.setOnClickListener { clicks.onNext(p) }
    }
}
