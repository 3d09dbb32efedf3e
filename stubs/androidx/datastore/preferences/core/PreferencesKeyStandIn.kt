// Stand-in for DataStore preferences (androidx.datastore.preferences.core): the older
// preferencesKey<T>(name) builder, mapped onto the served typed key builders.
@file:JvmName("PreferencesKeyStandIn")

package androidx.datastore.preferences.core

/** A key for a value of type T (String, Int, Long, Float, Double or Boolean). */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : Any> preferencesKey(name: String): Preferences.Key<T> = when (T::class) {
    String::class -> stringPreferencesKey(name)
    Int::class -> intPreferencesKey(name)
    Long::class -> longPreferencesKey(name)
    Float::class -> floatPreferencesKey(name)
    Double::class -> doublePreferencesKey(name)
    Boolean::class -> booleanPreferencesKey(name)
    else -> throw IllegalArgumentException("Type not supported: ${T::class}")
} as Preferences.Key<T>
