// Stand-in for the ordering server (menu, basket calculation, upsell, orders, coupons, consents,
// profile, EveryPay cards, PayPal token, invoices, auto sign-in). It computes each answer from the
// request and its data file server/menu.json, and keeps profile, cards and invoices in memory.
// Run by hand: main() serves http://127.0.0.1:8089/ (R.string.api_base_url). Tests call start()
// and the hooks expireSession(), manualLoginNext(), failNext() and reset().
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quavebex.dominos.io.models.ApiResponse
import com.quavebex.dominos.io.models.ResponseError
import com.quavebex.dominos.io.models.auth.AutoSignInResponse
import com.quavebex.dominos.io.models.auth.ConsentResponse
import com.quavebex.dominos.io.models.basket.*
import com.quavebex.dominos.io.models.everyPay.EveryPayPayPalResponse
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.models.profile.*
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Locale

object StubServer {
    private val gson = Gson()
    private val data = JsonParser.parseReader(javaClass.classLoader.getResourceAsStream("server/menu.json")!!.reader()).asJsonObject
    private val menuJson = data["menu"].asJsonObject
    private val menu = gson.fromJson(menuJson, Menu::class.java)
    private val store = data["store"].asJsonObject
    private val coupons = data["coupons"].asJsonObject
    private var server: HttpServer? = null
    @Volatile private var expired = false
    @Volatile private var manualLogin = false
    @Volatile private var failure: Triple<Int, String?, Boolean>? = null
    private val cards = mutableListOf<EveryPayCard>()
    private val invoices = mutableListOf<Invoice>()
    private val profile = ProfileDetailResponse().apply { firstName = "Ann"; lastName = "Lee"; contactPhone = "5550100"; countryCode = "+357" }
    private var ids = 1000

    /** Every request answers 401 until the app signs in again (auth/auto). */
    fun expireSession() { expired = true }
    /** The next sign-in answers needsManualLogin (and the session stays expired). */
    fun manualLoginNext() { manualLogin = true }
    /** The next request (not sign-in) fails with this HTTP code, message, and dismiss flag. */
    fun failNext(code: Int, message: String?, dismiss: Boolean = false) { failure = Triple(code, message, dismiss) }
    /** Clears the hooks and what the server keeps in memory. */
    fun reset() { expired = false; manualLogin = false; failure = null; cards.clear(); invoices.clear(); profile.contactPhone = "5550100" }

    @Synchronized fun start(port: Int = 8089) {
        if (server == null) server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply { createContext("/", ::handle); start() }
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trim('/')
        val body = ex.requestBody.reader().readText()
        val fail = failure
        val (code, answer) = when {
            path == "auth/auto" -> 200 to signIn()
            expired -> 401 to error("Your session has expired", false)
            fail != null -> { failure = null; fail.first to error(fail.second, fail.third) }
            else -> try { 200 to route(path, body) } catch (e: IllegalArgumentException) { 400 to error(e.message, false) }
        }
        val bytes = gson.toJson(answer).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun error(message: String?, dismiss: Boolean) = mapOf("message" to message, "dismiss" to dismiss)

    private fun signIn() = AutoSignInResponse().apply {
        if (manualLogin) { manualLogin = false; needsManualLogin = true } else expired = false
    }

    private fun <T : ApiResponse> T.failed(message: String): T = apply { containsError = true; error = ResponseError(message) }

    private inline fun <reified T> parse(body: String): T = gson.fromJson(body, T::class.java)

    private fun route(path: String, body: String): Any = when (path) {
        "menu" -> menuJson.deepCopy().apply { if (parse<JsonObject>(body)["deliveryMethod"]?.asString == "carryout") remove("tips") }
        "basket/calculate" -> calculate(parse(body))
        "basket/upsell" -> upsell(parse(body))
        "basket/order" -> order(parse(body))
        "coupons" -> ProfileCouponResponse(coupons.keySet().map<String, Coupon?> { Coupon(it, isValid = true) }.toMutableList())
        "consents" -> consents(parse<JsonObject>(body)["case"]?.asString)
        "cards" -> EveryPayPaymentMethodsResponse(cards.toList())
        "cards/add" -> parse<AddEveryPayCardRequest>(body).token.let { token ->
            require(!token.isNullOrBlank()) { "The card was not accepted" }
            ProfileAddCardResponse().also { cards += EveryPayCard("card-${++ids}", "**** " + token.takeLast(4)) }
        }
        "cards/delete" -> { cards.removeLastOrNull(); EveryPayPaymentMethodsResponse(cards.toList()) }
        "paypal" -> EveryPayPayPalResponse("PAYPAL-${++ids}")
        "profile" -> profile
        "profile/update" -> parse<ProfileDetailUpdateRequest>(body).let {
            if (it.contactPhone.isBlank()) ProfileDetailUpdateResponse().failed("A contact phone is required")
            else ProfileDetailUpdateResponse().also { _ ->
                profile.firstName = it.firstName; profile.lastName = it.lastName; profile.contactPhone = it.contactPhone; profile.countryCode = it.countryCode
            }
        }
        "invoices" -> InvoiceResponse(invoices.toList())
        "invoices/save" -> parse<Invoice>(body).let { inv ->
            if (inv.invoiceId == null) inv.invoiceId = "inv-${++ids}"
            invoices.removeAll { it.invoiceId == inv.invoiceId }; invoices += inv.copy(isSelected = false); InvoiceResponse(invoices.toList())
        }
        "invoices/delete" -> parse<Invoice>(body).let { inv -> invoices.removeAll { it.invoiceId == inv.invoiceId }; InvoiceResponse(invoices.toList()) }
        else -> throw IllegalArgumentException("No such endpoint: $path")
    }

    private fun consents(case: String?): ConsentResponse {
        val known = data["consents"].asJsonObject
        val found = known[case]?.let { gson.fromJson(it, ConsentResponse::class.java) }
        return found ?: gson.fromJson(known["checkout"], ConsentResponse::class.java).failed("Unknown consent case: $case")
    }

    private fun money(x: Double) = String.format(Locale.US, "%.2f", x)
    private fun num(o: JsonObject, key: String) = o[key]?.asDouble ?: 0.0
    private fun specPrice(id: String) = menu.products.orEmpty().flatMap { it.specs.orEmpty() }.firstOrNull { it.id == id }?.price?.toDouble()
        ?: throw IllegalArgumentException("Unknown product: $id")
    private fun coupon(code: String?) = coupons.entrySet().firstOrNull { it.key.equals(code, true) }?.value?.asJsonObject
    private fun validCoupons(b: Basket) = b.coupons.orEmpty().filterNotNull().map {
        Coupon(it.code, if (coupon(it.code) == null) "The coupon ${it.code} is not valid" else null, isValid = coupon(it.code) != null)
    }

    /** Products × quantities + delivery fee + bag + tip + donation − coupon discounts. */
    private fun total(b: Basket): Double {
        val products = b.basketProducts.orEmpty().sumOf { p -> (p.quantity?.toIntOrNull() ?: 1) * p.specIds.orEmpty().sumOf(::specPrice) }
        val discount = validCoupons(b).filter { it.isValid }.sumOf { num(coupon(it.code)!!, "discount") }
        val tip = menu.tips?.tipsOptions?.firstOrNull { it.id.toString() == b.tip }?.title?.toDouble() ?: 0.0
        val donation = menu.donation?.options?.firstOrNull { it?.id.toString() == b.donation }?.title?.toDouble() ?: 0.0
        val fee = if (b.deliveryMethod == "carryout") 0.0 else num(store, "deliveryFee")
        val bag = if (b.bagRemoved) 0.0 else num(store, "bagPrice")
        return maxOf(0.0, products - discount) + fee + bag + tip + donation
    }

    private fun calculate(b: Basket) = CalculatedResponse(
        basketTotal = money(total(b)), minimumTotal = money(num(store, "minimumTotal")),
        completionMinutes = if (b.deliveryMethod == "carryout") "15" else "35", validCoupons = validCoupons(b),
        extraProducts = (listOfNotNull(if (b.bagRemoved) null else ExtraProduct("Paper bag", true)) + validCoupons(b).mapNotNull { c ->
            coupon(c.code)?.get("extra")?.asString?.let { ExtraProduct(it, false, c.code) }
        }).toMutableList(),
        swapDeliveryMethod = SwapDeliveryMethod(b.deliveryMethod == "carryout", money(num(store, "deliveryFee")), store["address"].asString)
    )

    /** Offers the first product the basket lacks, until the basket has used maxUpsells offers. */
    private fun upsell(b: Basket): UpSellCheckOutResponse {
        val used = b.usedCounter ?: 0
        val inBasket = b.basketProducts.orEmpty().flatMap { it.specIds.orEmpty() }.toSet()
        val product = menu.products.orEmpty().firstOrNull { p -> p.specs.orEmpty().none { it.id in inBasket } }
        if (product == null || used >= num(store, "maxUpsells")) return UpSellCheckOutResponse(null, used.toString())
        val discount = num(coupon("UPSELL")!!, "discount")
        return UpSellCheckOutResponse(UpSellCheckOut("Add a ${product.name} for ${money(discount)} less?", "UPSELL", "1",
            product.specs.orEmpty().map { UpSellProduct(it.id, "${product.name} ${it.name}", money(it.price!!.toDouble() - discount)) }), (used + 1).toString())
    }

    /** A new order id, or an error: a payment the menu rules refuse, an unpaid online payment, under the minimum, or above the maximum (must call). */
    private fun order(b: Basket): CreatedOrder {
        val total = total(b)
        val method = b.paymentMethod ?: PaymentVariations.CASH.key
        val accepted = menu.rules?.availablePayments.orEmpty().map { it.paymentMethod.key } + if (menu.rules?.mpos == true) listOf("pos") else listOf()
        return when {
            method !in accepted -> CreatedOrder().failed("This store does not accept payment by $method")
            method == "everypay" && b.everyPayToken == null || method == "paypal" && b.payPalNonce == null -> CreatedOrder().failed("The payment was not completed")
            total < num(store, "minimumTotal") -> CreatedOrder().failed("The minimum order is ${money(num(store, "minimumTotal"))}")
            total > num(store, "maximumTotal") -> CreatedOrder(mustCall = true).failed("Orders above ${money(num(store, "maximumTotal"))} are taken by phone: please call the store")
            else -> CreatedOrder("${++ids}", money(total))
        }
    }
}

fun main() {
    StubServer.start()
    println("Stand-in ordering server on http://127.0.0.1:8089/")
}
