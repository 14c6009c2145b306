/*
 * Edits which provinces a logged product is delivered to, using three radio modes and a two-column
 * grid of provinces drawn by ProvinceAdapter. setProductLog fills temps and pLog, and both must be
 * set before the view is built. onViewCreated wires the views and posts initView. Grid taps go
 * through clickProvince to next, which toggles a province in temps, rebuilds the adapter and
 * re-derives the radio mode. Radio taps rewrite temps, and every change is reported to the host as
 * click("Update"). validationForm rejects an empty temps.
 */
package com.android.provider.kotlin.view.fragment.log

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationProvider
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.entity.log.ELogDistributor
import com.android.provider.kotlin.persistence.entity.log.ELogProduct
import com.android.provider.kotlin.persistence.entity.origin.EDistributor
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.entity.origin.EProvince
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.adapter.common.ProvinceAdapter
import com.android.provider.kotlin.view.fragment.BaseFragment
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.impl.IValidation

class ProvinceLogFragment : BaseFragment(),IValidation{
    companion object{
        const val TAG : String = "ProvinceFragment"
        /**
         * The bundle is kept as the fragment's arguments, which onCreateView later copies into
         * bundle through readArguments.
         */
        fun newInstance(bundle : Bundle) : ProvinceLogFragment {
            val fragment = ProvinceLogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Set through setActivityCallback and read only by validationForm, which sends the
     * empty-selection message through getSyncResult.
     */
    private var activity : IApplicationCallback? = null
    private var bundle : Bundle? = null
    private var p : EProduct? = null
    /**
     * Assigned in onViewCreated from the application's session() with !!, so refresh and
     * indexProvinceByProvider can only run after the view exists.
     */
    private lateinit var session : EProvider
    private var contextActivity : Context? = null

    var box : IObjectBoxController? = null
    var recycleViewProvince : RecyclerView? = null
    private var rbAddProdAllProvinces : RadioButton? = null
    private var rbAddProdOnlyHav : RadioButton? = null
    private var rbAddProdSelectProv : RadioButton? = null


    override fun setContext(context: Context) { this.contextActivity = context }
    override fun setActivityCallback(callback: IApplicationCallback) { this.activity = callback  }
    override fun setProduct(p: EProduct?) { this.p = p}
    override fun validationForm(): Boolean {
        // This checks the selected provinces in temps. When the list is
        // empty, the message goes out through the activity callback and the form is rejected.
        if (this.temps.isEmpty()){
            val map = HashMap<String,Any>()
            map["message"] = "Seleccione al menos 1 provincia de entrega."
            activity?.getSyncResult(true,map)
            return false
        }
        return true
    }
    override fun reset(): Boolean {
        return false
    }
    /**
     * Hands the listener to BaseFragment, which every selection change later calls with "Update".
     */
    override fun setActivityEditCallback(callback: IOnClick) {
        this.setIOnClick(callback)
    }


    private fun readArguments(bundle: Bundle?) { this.bundle = bundle }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        readArguments(arguments)
        return LayoutInflater.from(context).inflate(R.layout.fragment_product_province, viewGroup, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the hosting application does not implement IApplicationProvider.
        box = (getActivity()?.application as IApplicationProvider).box()
        session = (getActivity()?.application as IApplicationProvider).session()!!
        this.rbAddProdAllProvinces = view.findViewById(R.id.rbAddProdAllProvinces)
        this.rbAddProdAllProvinces?.setOnClickListener { v -> rdClick(v) }
        this.rbAddProdOnlyHav = view.findViewById(R.id.rbAddProdOnlyHav)
        this.rbAddProdOnlyHav?.setOnClickListener { v -> rdClick(v)  }
        this.rbAddProdSelectProv = view.findViewById(R.id.rbAddProdSelectProv)
        this.rbAddProdSelectProv?.setOnClickListener { v -> rdClick(v)  }
        this.recycleViewProvince = view.findViewById(R.id.recycleViewProvince)
        this.recycleViewProvince?.setHasFixedSize(true)
        this.recycleViewProvince?.layoutManager = GridLayoutManager(context,2)
        // initView is posted to run 50 ms later, after this callback has returned and the radio
        // buttons and grid are assigned.
        val handler = Handler()
        handler.postDelayed({
            initView()
        }, 50L)
    }
    /**
     * Adds a new entry linked to pLog when the province is absent, and removes it otherwise. The
     * last remaining entry is never removed, so a tap cannot take temps from 1 entry to 0.
     */
    private fun next(pr : EProvince){
        val index = indexOfProvinceOfProduct(pr.id)
        if (index == -1){
            val distributor = ELogDistributor()
            distributor.status = EnumAction.NORMAL.v
            distributor.provinceId = pr.id
            distributor.product.target = this.pLog
            temps.add(distributor)
        }else{
            if (temps.size > 1){
                temps.removeAt(index)
            }
        }
        // The whole adapter is rebuilt with province id 2 left out, and the mode is recomputed
        // from the new temps.
        refresh(box!!.provinceAll().filter { i -> i.id != 2L },convertToEDistributor(temps),action())
        radioButtonSelected(action())
    }
    /**
     * Maps temps to a radio mode, where 0 is all, 1 is only province id 3 and 2 is selected
     * provinces. Examples: one entry with id 3 gives 1, one entry with id 5 gives 2, 0, 15 or 16
     * entries give 0, and 4 entries give 2.
     */
    private fun action() : Int{
        return if (temps.size == 1){
            if (temps[0].provinceId == 3L)
                1
            else
                2
        }else{
            if (temps.size == 0 || temps.size==15 || temps.size == 16) 0 else 2
        }
    }
    /**
     * Uses pLog's provinces, so setProductLog must have run or the !! throws. The radio comes from
     * options on this list, while the adapter mode comes from action on temps.
     */
    private fun initView(){
        val list = ArrayList<EDistributor>()
        for (i in this.pLog?.provinces!!){
            val p = EDistributor()
            p.provinceId = i.provinceId
            list.add(p)
        }
        radioButtonSelected(options(list))
        refresh(box!!.provinceAll().filter { i -> i.id != 2L },list,action())
    }
    /**
     * A fresh adapter is built on each call. It gets clickProvince so that taps return to next,
     * and it gets the session's delivery entries.
     */
    private fun refresh(prov : List<EProvince>,dist : List<EDistributor>,action : Int) {
        this.recycleViewProvince?.adapter = ProvinceAdapter(
            province = prov,
            distribution = dist,
            clickProvince = clickProvince,
            action = action,
            providerProvince = session.providerDelivery.toList()

        )
    }
    /**
     * Same rule as action but without the 15 and 16 counts: any non-empty list other than a single
     * province id 3 gives 2.
     */
    private fun options(list : ArrayList<EDistributor>) : Int{
        var option = 0
        option = if (list.isNotEmpty()){
            if (list.size == 1 && list[0].provinceId == 3L)
                1
            else
                2
        }else 0
        return option
    }
    /**
     * Any value outside 0 to 2 falls back to the all-provinces button.
     */
    private fun radioButtonSelected(op : Int){
        when(op){
            0 -> this.rbAddProdAllProvinces?.isChecked = true
            1 -> this.rbAddProdOnlyHav?.isChecked = true
            2 -> this.rbAddProdSelectProv?.isChecked = true
            else -> this.rbAddProdAllProvinces?.isChecked = true
        }
    }
    /**
     * Expects the adapter to pass an EProvince. next runs before "Update", so the host sees the
     * updated temps.
     */
    private val clickProvince : IOnClick = object  : IOnClick{
        override fun click(param: Any) {
            this@ProvinceLogFragment.next(param as EProvince)
            this@ProvinceLogFragment.getIOnClick()?.click("Update")
        }
    }
    /**
     * Copies only the province id, and status is set to NORMAL whatever the source entry's status
     * was.
     */
    private fun convertToEDistributor(list : List<ELogDistributor>) : List<EDistributor>{
        val distributors = arrayListOf<EDistributor>()
        for (i in list){
            val d = EDistributor()
            d.status = EnumAction.NORMAL.v
            d.provinceId = i.provinceId
            distributors.add(d)
        }
        return distributors
    }
    /**
     * The all and only modes rewrite temps before refreshing. The select mode keeps temps and only
     * switches the adapter to mode 2.
     */
    private fun rdClick(v: View?) {
        when (v?.id) {
            R.id.rbAddProdAllProvinces -> {
                this.all()

                refresh(this.box!!.provinceAll().filter { i -> i.id != 2L }, convertToEDistributor(temps), 0)
                this.getIOnClick()?.click("Update")
            }
            R.id.rbAddProdOnlyHav -> {
                this.onlyHav()
                refresh(this.box!!.provinceAll().filter { i -> i.id != 2L }, convertToEDistributor(temps), 1)
                this.getIOnClick()?.click("Update")
            }

            R.id.rbAddProdSelectProv -> {
                refresh(this.box!!.provinceAll().filter { i -> i.id != 2L }, convertToEDistributor(temps), 2)
                this.getIOnClick()?.click("Update")
            }
        }
    }
    /**
     * Replaces the whole selection with one entry for province id 3 linked to pLog.
     */
    private fun onlyHav(){
        this.temps.clear()
        val distributor = ELogDistributor()
        distributor.status = EnumAction.NORMAL.v
        distributor.provinceId = 3L
        distributor.product.target = this.pLog
        temps.add(distributor)
    }
    private var pLog : ELogProduct? =null
    /**
     * The working selection: seeded by setProductLog, changed by next, all and onlyHav, and read
     * by validationForm.
     */
    var temps : MutableList<ELogDistributor> = arrayListOf()

    /**
     * Collects every active province that the session's provider also actively delivers to. Unlike
     * the grid, province id 2 is not filtered out here. With no delivery entries, temps ends up
     * empty and validationForm then fails.
     */
    private fun all(){
        this.temps.clear()
        for (i in this.box!!.provinceAll()){

            if (i.active){
                if (this.indexProvinceByProvider(i.id)){
                    val distributor = ELogDistributor()
                    distributor.status = EnumAction.NORMAL.v
                    distributor.provinceId = i.id
                    distributor.product.target = this.pLog
                    temps.add(distributor)
                }
            }
        }
    }
    /**
     * Returns true when any active delivery entry has this province id. The loop scans the whole
     * list, and the result does not depend on order.
     */
    private fun indexProvinceByProvider(id : Long) : Boolean{
        if (session.providerDelivery.toList().isEmpty())
            return false
        var result = false
        for (ii in session.providerDelivery.toList()){
            if (ii.provinceId == id && ii.active){
                result = true
            }
        }
        return result
    }
    /**
     * Returns the index of the last matching entry, or -1 when none matches.
     */
    private fun indexOfProvinceOfProduct(provinceId : Long) : Int{
        var index = -1
        for ((i,k) in this.temps.withIndex()){
            if (k.provinceId == provinceId)
                index = i
        }
        return index
    }
    /**
     * Appends to whatever temps already holds. Each entry keeps its id and status and is linked
     * back to pLog.
     */
    fun setProductLog(pLog : ELogProduct?){
        this.pLog = pLog
        pLog?.provinces?.forEach{ i ->
            val distributor = ELogDistributor(id = i.id, provinceId = i.provinceId, status = i.status)
            distributor.product.target = pLog
            this.temps.add(distributor)
        }
    }
}
