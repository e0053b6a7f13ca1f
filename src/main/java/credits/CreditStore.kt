package credits

/**
 * The credit store PurchaseManager is built with; one per process, kept in [instance].
 */
class CreditStore {
    companion object {
        @Volatile
        var instance: CreditStore? = null
    }
}
