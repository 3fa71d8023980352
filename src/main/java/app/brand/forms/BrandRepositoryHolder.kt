/*
 * Keeps the supplied BrandRepository privately and declares no members that use it.
 */
package app.brand.forms

import repository.BrandRepository

class BrandRepositoryHolder(private val brandRepository: BrandRepository) {

}
