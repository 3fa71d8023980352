package app.startup2

import actions.ChatActionType
import app.brand.forms.BrandDispatcher
import app.result.Result
import repository.BrandRepository

/** The chat SDK's shared repositories and the jobs' entry points to them. */
object Dependencies {

    val brandRepository: BrandRepository
        get() = BrandRepository.getInstance()

    val brandDispatcher: BrandDispatcher by lazy { BrandDispatcher(brandRepository) }

    /** Fetches [modules]' state from the server (none: nothing is fetched). */
    suspend fun syncModules(vararg modules: ChatActionType): Result<Pair<Boolean, Boolean>>? =
        if (modules.isEmpty()) null else brandDispatcher.dispatchBrands(arrayOf(*modules))
}
