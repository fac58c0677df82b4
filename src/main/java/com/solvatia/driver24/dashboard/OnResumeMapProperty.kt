/*
 * Binds a mutable property reference to a fragment's mMap; get and set go through the receiver
 * cast to HomeFragment_Drivers. The name, owner and signature overrides let reflection see it as
 * that class's mMap. Writing null or a non-GoogleMap value fails the cast.
 */
package com.solvatia.driver24.dashboard

import com.google.android.gms.maps.GoogleMap
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class OnResumeMapProperty(homeFragment_drivers: HomeFragment_Drivers) : MutablePropertyReference0(homeFragment_drivers) {
    override fun get(): Any? {
        return (receiver as HomeFragment_Drivers).mMap
    }

    /**
     * The receiver set at construction is the only fragment this reference touches.
     */
    override fun set(value: Any?) {
        (receiver as HomeFragment_Drivers).mMap = value as GoogleMap
    }

    override val name: String
        get() = "mMap"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(HomeFragment_Drivers::class.java)
    }

    override fun getSignature(): String {
        return "getMMap()Lcom/google/android/gms/maps/GoogleMap;"
    }
}
