/*
 * Formats subscription prices and introductory discounts as display strings. Each public method
 * has two overloads: one takes an ISO-8601 period string with a price in micros, the other a
 * Selnodex period with a BigDecimal amount. Every one returns null for one-time products. Private
 * helpers map the period to a per-month or per-week amount and truncate it to Int, and the result
 * is joined with the currency symbol and a localized unit string.
 */
package com.velralia.app.monetization

import co.touchlab.kermit.Logger
import com.selnodex.models.SelnodexPeriodUnit
import com.selnodex.models.SelnodexProductSubscriptionPeriod
import com.velralia.app.R
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.PremiumProductType
import java.math.BigDecimal
import java.math.MathContext
import java.time.Period
import java.util.Currency

class BillingStringRepository(
    private val repositoryString: StringRepository
) {

    private val log = Logger.withTag("BillingStringRepository")

    /**
     * Read from StringRepository on each access, so every formatted price picks up the current
     * resource text.
     */
    private val stringMonthShort: String
        get() = repositoryString.getString(R.string.month_short)

    private val stringWeek: String
        get() = repositoryString.getString(R.string.week)

    fun getPremiumSubscriptionMonthlyPrice(
        productType: PremiumProductType,
        subscriptionPeriod: String,
        priceAmountMicros: Long,
        priceCurrencyCode: String
    ): String? {
        return when (productType) {
            PremiumProductType.SUBSCRIPTION -> {
                // Period.parse expects ISO-8601 text such as P1M, P1W or P1Y and throws
                // DateTimeParseException on anything else; Currency.getInstance below throws
                // IllegalArgumentException for an unknown code.
                val period = Period.parse(subscriptionPeriod)
                // Example: P1M at 9_990_000 micros gives 9.99, truncated to 9, so the result reads
                // "9 <symbol>/<month_short>".
                val pricePerMonth = getPricePerMonth(period, priceAmountMicros)
                val priceCurrencySymbol = Currency.getInstance(priceCurrencyCode).symbol

                log.d { "Currency code: $priceCurrencyCode. Currency symbol: $priceCurrencySymbol." }

                "$pricePerMonth $priceCurrencySymbol/$stringMonthShort"
            }

            PremiumProductType.ONETIME -> {
                null // Skip
            }
        }
    }

    fun getPremiumSubscriptionMonthlyPrice(
        productType: PremiumProductType,
        subscriptionPeriod: SelnodexProductSubscriptionPeriod?,
        priceAmount: BigDecimal,
        priceCurrencyCode: String
    ): String? {
        return when (productType) {
            PremiumProductType.SUBSCRIPTION -> {
                if (subscriptionPeriod == null) return null

                // toLong drops the fractional part before any scaling, so an amount of 4.99 enters
                // the helper as 4; the weekly overload does the same.
                val pricePerMonth = getPricePerMonth(subscriptionPeriod, priceAmount.toLong())
                val priceCurrencySymbol = Currency.getInstance(priceCurrencyCode).symbol

                log.d { "Currency code: $priceCurrencyCode. Currency symbol: $priceCurrencySymbol." }

                "$pricePerMonth $priceCurrencySymbol/$stringMonthShort"
            }

            PremiumProductType.ONETIME -> {
                null // Skip
            }
        }
    }

    fun getPremiumSubscriptionWeeklyPrice(
        productType: PremiumProductType,
        subscriptionPeriod: String,
        priceAmountMicros: Long,
        priceCurrencyCode: String
    ): String? {
        return when (productType) {
            PremiumProductType.SUBSCRIPTION -> {
                val period = Period.parse(subscriptionPeriod)
                // Example: P1M at 19_990_000 micros gives 19.99 / 4 = 4.9975, shown as 4.
                val pricePerWeek = getPricePerWeek(period, priceAmountMicros)
                val priceCurrencySymbol = Currency.getInstance(priceCurrencyCode).symbol

                log.d { "Currency code: $priceCurrencyCode. Currency symbol: $priceCurrencySymbol." }

                "$pricePerWeek $priceCurrencySymbol/$stringWeek"
            }

            PremiumProductType.ONETIME -> {
                null // Skip
            }
        }
    }

    fun getPremiumSubscriptionWeeklyPrice(
        productType: PremiumProductType,
        subscriptionPeriod: SelnodexProductSubscriptionPeriod?,
        priceAmount: BigDecimal,
        priceCurrencyCode: String
    ): String? {
        return when (productType) {
            PremiumProductType.SUBSCRIPTION -> {
                if (subscriptionPeriod == null) return null

                val pricePerWeek = getPricePerWeek(subscriptionPeriod, priceAmount.toLong())
                val priceCurrencySymbol = Currency.getInstance(priceCurrencyCode).symbol

                log.d { "Currency code: $priceCurrencyCode. Currency symbol: $priceCurrencySymbol." }

                "$pricePerWeek $priceCurrencySymbol/$stringWeek"
            }

            PremiumProductType.ONETIME -> {
                null // Skip
            }
        }
    }

    /**
     * Percent saved by the intro price, truncated toward zero: 2_990_000 over 9_990_000 micros is
     * 0.2993, and 100 − 29.93 = 70.07 shows as "-70%". A zero full price does not throw here; the
     * double division gives Infinity or NaN, which toInt maps to Int.MIN_VALUE or 0.
     */
    fun getIntroductoryDiscountPercent(
        productType: PremiumProductType,
        introductoryPriceAmountMicros: Long,
        priceAmountMicros: Long
    ): String? {
        return when (productType) {
            PremiumProductType.SUBSCRIPTION -> {
                "-${(100 - ((introductoryPriceAmountMicros / priceAmountMicros.toDouble()) * 100)).toInt()}%"
            }

            PremiumProductType.ONETIME -> {
                null // Skip
            }
        }
    }

    fun getIntroductoryDiscountPercent(
        productType: PremiumProductType,
        introductoryPriceAmount: BigDecimal?,
        priceAmount: BigDecimal
    ): String? {
        return when (productType) {
            PremiumProductType.SUBSCRIPTION -> {
                // A missing intro price gives no discount text. The BigDecimal division below uses
                // DECIMAL64 precision and throws ArithmeticException on a zero priceAmount, and
                // toInt drops the fraction as in the micros overload.
                if (introductoryPriceAmount == null) return null

                "-${
                    (BigDecimal(100).subtract(
                        introductoryPriceAmount.divide(priceAmount, MathContext.DECIMAL64).multiply(BigDecimal.valueOf(100)))
                        ).toInt()
                }%"
            }

            PremiumProductType.ONETIME -> {
                null // Skip
            }
        }
    }

    /**
     * Converts micros to currency units, then scales to one month: a 7-day period ×4, 28 days or
     * one month as is, 3 and 6 months and one year divided down, and any other period 0. Each
     * branch checks a single Period field in order, and Period.parse does not normalize. So P12M
     * yields 0, while P1Y at 59_990_000 micros gives 59.99 / 12 = 4.999, truncated to 4.
     */
    private fun getPricePerMonth(period: Period, priceAmountMicros: Long): Int {
        return when {
            period.days == 7 -> {
                ((priceAmountMicros / 1000_000.0) * 4)
            }

            period.days == 28 || period.months == 1 -> {
                (priceAmountMicros / 1000_000.0)
            }

            period.months == 3 -> {
                (priceAmountMicros / 1000_000.0) / 3
            }

            period.months == 6 -> {
                (priceAmountMicros / 1000_000.0) / 6
            }

            period.years == 1 -> {
                (priceAmountMicros / 1000_000.0) / 12
            }

            else -> {
                0.0
            }
        }.toInt()
    }

    /**
     * Unlike the micros helper, the amount here is in whole currency units. Day periods of 7 and
     * 28 both return the amount unchanged. WEEK, MONTH and YEAR are scaled by their unit count,
     * and UNKNOWN gives 0.
     */
    private fun getPricePerMonth(period: SelnodexProductSubscriptionPeriod, priceAmount: Long): Int {
        return when (period.unit) {
            SelnodexPeriodUnit.DAY -> {
                when (period.numberOfUnits) {
                    7 -> {
                        priceAmount.toDouble()
                    }

                    28 -> {
                        priceAmount.toDouble()
                    }

                    else -> {
                        // Long divided by the unit count is integer division before ×30.0. An
                        // amount of 10 over 3 days gives 3 × 30 = 90, and a zero count throws
                        // ArithmeticException.
                        priceAmount / period.numberOfUnits * 30.0
                    }
                }
            }

            SelnodexPeriodUnit.WEEK -> {
                priceAmount / period.numberOfUnits * 4.0
            }

            SelnodexPeriodUnit.MONTH -> {
                priceAmount.toDouble() / period.numberOfUnits
            }

            SelnodexPeriodUnit.YEAR -> {
                priceAmount.toDouble() / period.numberOfUnits / 12
            }

            SelnodexPeriodUnit.UNKNOWN -> {
                0.0
            }
        }.toInt()
    }

    /**
     * A 7-day period returns the converted amount directly. Every other period reuses the monthly
     * mapping and divides by 4, so a yearly price ends up divided by 48: P1Y at 59_990_000 micros
     * gives 4.999 / 4 = 1.249, shown as 1.
     */
    private fun getPricePerWeek(period: Period, priceAmountMicros: Long): Int {
        if (period.days == 7) {
            return (priceAmountMicros / 1000_000.0).toInt()
        }

        return when {
            period.days == 28 || period.months == 1 -> {
                (priceAmountMicros / 1000_000.0)
            }

            period.months == 3 -> {
                (priceAmountMicros / 1000_000.0) / 3
            }

            period.months == 6 -> {
                (priceAmountMicros / 1000_000.0) / 6
            }

            period.years == 1 -> {
                (priceAmountMicros / 1000_000.0) / 12
            }

            else -> {
                0.0
            }
        }.let {
            (it / 4).toInt()
        }
    }

    /**
     * Whole-unit counterpart of the weekly helper: 7 days returns the amount and 28 days divides
     * it by 4. Weeks divide by the count, months by the count and 4, and years by the count, 12
     * and 4. UNKNOWN gives 0.
     */
    private fun getPricePerWeek(period: SelnodexProductSubscriptionPeriod, priceAmount: Long): Int {
        return when (period.unit) {
            SelnodexPeriodUnit.DAY -> {
                when (period.numberOfUnits) {
                    7 -> {
                        priceAmount.toDouble()
                    }

                    28 -> {
                        priceAmount.toDouble() / 4
                    }

                    else -> {
                        // Integer division comes first again: 10 over 3 days gives 3 × 7.0 = 21.
                        priceAmount / period.numberOfUnits * 7.0
                    }
                }
            }

            SelnodexPeriodUnit.WEEK -> {
                priceAmount.toDouble() / period.numberOfUnits
            }

            SelnodexPeriodUnit.MONTH -> {
                priceAmount.toDouble() / period.numberOfUnits / 4
            }

            SelnodexPeriodUnit.YEAR -> {
                priceAmount.toDouble() / period.numberOfUnits / 12 / 4
            }

            SelnodexPeriodUnit.UNKNOWN -> {
                0.0
            }
        }.toInt()
    }

}
