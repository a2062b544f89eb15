package com.sydato.persistence.spaces

class Space(val id: Long)

/** Holds the space the app is showing, the default one until another opens. */
class SpacesManager private constructor() {

    /**
     * Id 0 is the default space; callers assign a new Space to change it.
     */
    var currentSpace = Space(0)

    companion object {
        // Built eagerly when the class loads; every get() returns this one instance.
        private val instance = SpacesManager()

        fun get() = instance
    }
}
