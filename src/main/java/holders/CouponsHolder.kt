// Coupons offered to the user (Koin singleton), filled by the coupon repository.
package holders

import com.quavebex.dominos.io.models.profile.Coupon

class CouponsHolder {
    private var list: MutableList<Coupon?>? = null
    fun coupons() = list
    fun setCoupons(coupons: MutableList<Coupon?>?) { list = coupons }
}
