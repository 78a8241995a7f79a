// Small working replacement for the tutorial-overlay library: the settings a sequence shares.
package uk.co.deanwild.materialshowcaseview

class ShowcaseConfig {
    /** Milliseconds before each item of a sequence shows. */
    var delay: Long = 0
}
