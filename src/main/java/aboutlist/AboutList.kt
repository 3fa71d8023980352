package aboutlist

/** The cards an about screen shows, top to bottom. */
class AboutList {
    var cards: ArrayList<AboutCard> = ArrayList()
}
