/*
 * Fixed breed name lists for cats and dogs in display order; each list ends with "Other" after the
 * named breeds.
 */
package com.soldarel.connect.util

object AppConstants {
  val catBreeds = listOf(
    "Abyssinian", "Bengal", "British Shorthair", "Maine Coon", "Persian", "Ragdoll", "Russian Blue",
    "Siamese", "Sphynx", "Indian Domestic", "Other"
  )
  val dogBreeds = listOf(
    "Beagle", "Boxer", "Dachshund", "Doberman", "German Shepherd", "Golden Retriever", "Great Dane",
    "Indian Pariah", "Labrador Retriever", "Pomeranian", "Pug", "Rottweiler", "Shih Tzu", "Other"
  )
}
