/*
 * Holds the packages reply. Each trip type has a PackageBean with its price rows, notes and price
 * note, and all fields default to empty.
 */
package com.solvatia.driver24.dashboard

/**
 * Answer of packages: the fare chart for local, outstation and outstation one-way trips.
 */
data class FarePackageModel(
    val status: String = "",
    val message: String = "",
    val our_packages: OurPackagesBean = OurPackagesBean()
) {
    data class OurPackagesBean(
        val local: PackageBean = PackageBean(),
        val outstation: PackageBean = PackageBean(),
        val outstation_one_way: PackageBean = PackageBean()
    )

    /**
     * One fare chart: priceData holds label and price pairs, and note holds the labels listed
     * below them.
     */
    data class PackageBean(
        val priceData: List<PriceDataBean> = listOf(),
        val note: List<NoteBean> = listOf(),
        val priceNote: String = ""
    )

    data class PriceDataBean(val label: String = "", val price: String = "")

    data class NoteBean(val label: String = "")
}
