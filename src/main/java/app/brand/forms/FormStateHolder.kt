/*
 * Stores the given BrandRepository in a private field and defines no members that use it.
 */
package app.brand.forms

import repository.BrandRepository

class FormStateHolder(private val brandRepository: BrandRepository) {

}
