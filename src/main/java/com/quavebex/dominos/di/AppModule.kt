/*
 * Koin definitions for the app: singletons for the holders, preferences, the ApiClient and each
 * repository, plus a factory for CheckoutViewModel. Each get() resolves by the parameter type the
 * constructor expects, so every such type needs one definition here. Singles are built on first
 * request, so their order in the module doesn't matter.
 */
package com.quavebex.dominos.di

import preferences.PaymentPreferences
import holders.ProfileHolder
import com.quavebex.dominos.io.api.ApiClient
import com.quavebex.dominos.io.repositories.adyen.cards.AdyenCardsRepository
import com.quavebex.dominos.io.repositories.basket.BasketRepository
import com.quavebex.dominos.io.repositories.dsk.DskRepository
import com.quavebex.dominos.io.repositories.invoices.InvoicesRepository
import com.quavebex.dominos.io.repositories.jcc.JccRepository
import com.quavebex.dominos.io.repositories.libra.LibraRepository
import com.quavebex.dominos.io.repositories.main.AuthRepository
import com.quavebex.dominos.io.repositories.menu.MenuRepository
import com.quavebex.dominos.io.repositories.mypos.MyPosRepository
import com.quavebex.dominos.io.repositories.profile.card.EveryPayCardsRepository
import com.quavebex.dominos.io.repositories.profile.consent.ConsentRepository
import com.quavebex.dominos.io.repositories.profile.coupon.CouponRepository
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailRepository
import com.quavebex.dominos.io.repositories.sbis.SbisRepository
import com.quavebex.dominos.io.repositories.tracker.TrackerRepository
import com.quavebex.dominos.ui.main.checkout.CheckoutViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import holders.BasketHolder
import holders.BasketState
import holders.CouponsHolder

val appModule = module {
    single { BasketState() }
    single { BasketHolder() }
    single { CouponsHolder() }
    single { ProfileHolder() }
    single { PaymentPreferences() }
    // androidContext() works because App starts Koin with androidContext set.
    single { ApiClient(androidContext()) }
    single { BasketRepository(get(), get()) }
    single { AuthRepository(get()) }
    single { ProfileDetailRepository(get(), get()) }
    single { CouponRepository(get(), get()) }
    single { EveryPayCardsRepository(get()) }
    single { InvoicesRepository(get()) }
    single { ConsentRepository(get()) }
    single { MenuRepository(get(), get()) }
    // These repositories take no dependencies.
    single { AdyenCardsRepository() }
    single { SbisRepository() }
    single { LibraRepository() }
    single { JccRepository() }
    single { MyPosRepository() }
    single { DskRepository() }
    single { TrackerRepository() }
    viewModel {
        // The context plus fifteen get() calls, each resolved by the type of the matching
        // constructor parameter; two parameters of one type would share one singleton.
        CheckoutViewModel(androidContext(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get())
    }
}
