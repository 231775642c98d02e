/*
 * Recomputes interest-bearing debt, equity-instrument and near-term maturity amounts for liquidity
 * bills, then derives ratios from them and saves the bills. For each bill, process resolves the
 * org and its subordinates under the org view and pulls two finance datasets as of the period's
 * last day. The first dataset is converted into the bill currency and split by the isequity flag.
 * The second is filtered with residual-term regexes from getMonthPattern to get debt due within 3
 * months and within any month ranges an ILiquidityCalculateInterface plugin supplies. The same
 * plugin may add selector fields and may replace the bill after resetLiquidityCalcProps fills it.
 */
package kd.tmc.tda.business.liquidity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.FilterFunction;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.extplugin.PluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.sdk.tmc.tda.extpoint.liquidity.ILiquidityCalculateInterface;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.AmountTransHelper;
import kd.tmc.fbp.common.helper.TmcOrgDataHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.tda.common.helper.BasicParamHelper;
import kd.tmc.tda.common.helper.FinanceDataHelper;
import kd.tmc.tda.common.helper.FinanceInterestBearLiaDisDatahelper;

public class LiquidityGetDataService extends AbstractTmcBizOppService {

    private static final Log logger = LogFactory.getLog(LiquidityGetDataService.class);

    private static Pattern threeMonth = Pattern.compile("(^([1-2]m)?([0-9]{1,2}d))|(^[1-3]m$)");

    /**
     * Every stored amount and ratio uses 10 decimal places with HALF_UP rounding, e.g. 1 divided
     * by 3 becomes 0.3333333333.
     */
    private final int DEFAULT_SCALE = 10;

    @Override
    public List<String> getSelector() {
        // These fields must be loaded on the bills that reach process, because
        // resetLiquidityCalcProps reads inputs such as assetsamt, flowdebtamt and monetaryfundamt
        // from them; a plugin may replace the final list.
        List<String> sic = super.getSelector();
        sic.add("billno");
        sic.add("orgview");
        sic.add("org");
        sic.add("currency");
        sic.add("accountyear");
        sic.add("accountperiod");
        sic.add("assetsamt");
        sic.add("debtamt");
        sic.add("flowassetsamt");
        sic.add("stockamt");
        sic.add("flowdebtamt");
        sic.add("profitamt");
        sic.add("intfeeamt");
        sic.add("monetaryfundamt");
        sic.add("intdebtamt");
        sic.add("equityamt");
        sic.add("duethreemonthamt");
        sic.add("assetsdebtrate");
        sic.add("intdebtrate");
        sic.add("intdebtequityrate");
        sic.add("quickratio");
        sic.add("flowratio");
        sic.add("intcoverratio");
        sic.add("fundduethreemthratio");
        sic.add("duethreemonthratio");
        sic.add("ownerequityamt");
        return addSelectorFields(sic);
    }

    public void process(DynamicObject[] dynamicObjects) throws KDException {
        // Only bills whose data loads without error are collected here, and they are all saved in
        // one call after the loop.
        List<DynamicObject> saveObjects = new ArrayList<>(dynamicObjects.length);
        for (DynamicObject liquidityBill : dynamicObjects) {
            DynamicObject orgView = liquidityBill.getDynamicObject("orgview");
            DynamicObject org = liquidityBill.getDynamicObject("org");
            DynamicObject currency = liquidityBill.getDynamicObject("currency");
            int accountYear = liquidityBill.getInt("accountyear");
            int accountPeriod = liquidityBill.getInt("accountperiod");
            String billNo = liquidityBill.getString("billno");

            // Starting at zero means a missing isequity group leaves its amount at zero rather
            // than carrying a value over from another bill.
            BigDecimal intDebtAmt = BigDecimal.ZERO, equityAmt = BigDecimal.ZERO, dueThreeMonthAmt = BigDecimal.ZERO;
            try {
                Long orgViewId = orgView.getLong("id");
                Long orgId = org.getLong("id");
                List<Long> orgIdSet = TmcOrgDataHelper.getAllSubordinateOrgsForCache(orgViewId, Collections.singletonList(orgId), true);
                Long baseCurrency = AmountTransHelper.getBaseCurrency(orgViewId);
                DataSet financeAllData = FinanceDataHelper.getFinanceDataSet(this.getClass().getName(), orgIdSet, getQueryDate(accountYear, accountPeriod),
                        baseCurrency, orgViewId, orgId);
                // Keeps only rows with both offsets at zero, then sums repayamount per isequity
                // value, so at most one row per flag remains.
                financeAllData = financeAllData.filter("rowoffset = 0 and coloffset = 0")
                        .select("repayamount,isequity")
                        .groupBy(new String[]{"isequity"})
                        .sum("repayamount")
                        .finish();
                // convert amounts into the bill currency
                Map<String, Object> convertMap = new HashMap<>(4);
                convertMap.put("currency", currency);
                convertMap.put("orgview", orgView);
                convertMap.put("basecurrency", baseCurrency);
                // The map gives the converter the bill currency, the org view and the view's base
                // currency, so repayamount ends up in the bill currency.
                financeAllData = AmountTransHelper.dealAmountConvert(financeAllData, convertMap, Collections.singleton("repayamount"));
                // Because the data is grouped by isequity, the true row sets equityAmt and the
                // false row sets intDebtAmt.
                for (Row row : financeAllData) {
                    boolean isEquity = row.getBoolean("isequity");
                    if (isEquity) {
                        equityAmt = row.getBigDecimal("repayamount");
                    } else {
                        intDebtAmt = row.getBigDecimal("repayamount");
                    }
                }
                financeAllData.close();
                DataSet ds = FinanceInterestBearLiaDisDatahelper.getInterstBearLiaDisDataSet(this.getClass().getName(), orgIdSet, getQueryDate(accountYear, accountPeriod),
                        baseCurrency, orgViewId, orgId, null);
                // Only non-equity rows are kept, with the term, offset and perpetual-bond columns
                // that the offset math and getMonthAmt need.
                ds = ds.filter("isequity=false").select("isoutgroup,residueterm,repayamount,rowoffset,coloffset,perpetualbond");
                boolean enableoffsetshow = BasicParamHelper.getAppBooleamParameter("tda_finance_param", "enableoffsetshow");
                // Example with repayamount 100, rowoffset -10 and coloffset -5: with the parameter
                // on, a row with isoutgroup = 0 becomes 90 and any other row becomes 85; with it
                // off, every row becomes 85.
                if (enableoffsetshow) {
                    ds = ds.updateField("repayamount", "case when isoutgroup = 0 then repayamount + rowoffset else repayamount + rowoffset + coloffset end");
                } else {
                    ds = ds.updateField("repayamount", "repayamount + rowoffset + coloffset");
                }
                // A copy is passed so that ds stays usable for the three-month sum on the next
                // line.
                liquidityBill = calcExtMonthDebtFields(liquidityBill, intDebtAmt, ds.copy());
                dueThreeMonthAmt = getMonthAmt(ds, 3);
                ds.close();
            } catch (Exception e) {
                logger.error("获取有息负债、权益工具、3个月内有息负债数据失败，billNo: " + billNo + "失败信息：", e);
                continue;
            }
            // A sum that came back empty is treated as zero before scaling and the ratio math.
            intDebtAmt = EmptyUtil.isEmpty(intDebtAmt) ? BigDecimal.ZERO : intDebtAmt;
            equityAmt = EmptyUtil.isEmpty(equityAmt) ? BigDecimal.ZERO : equityAmt;
            dueThreeMonthAmt = EmptyUtil.isEmpty(dueThreeMonthAmt) ? BigDecimal.ZERO : dueThreeMonthAmt;
            liquidityBill = resetLiquidityCalcProps(liquidityBill, intDebtAmt, equityAmt, dueThreeMonthAmt);
            saveObjects.add(liquidityBill);
        }
        SaveServiceHelper.save(saveObjects.toArray(new DynamicObject[0]));
    }

    private DynamicObject calcExtMonthDebtFields(DynamicObject liquidityBill, BigDecimal intDebtAmt, DataSet ds) {
        Map<Integer, Map<String, String>> monthDebtExt = monthDebtExt();
        // Null means no plugin supplied extra month ranges, so the bill is returned unchanged.
        if (null == monthDebtExt) {
            ds.close();
            return liquidityBill;
        }
        for (Map.Entry<Integer, Map<String, String>> entry : monthDebtExt.entrySet()) {
            Integer month = entry.getKey();
            // Each month range filters its own copy of the dataset.
            BigDecimal dueMonthAmt = getMonthAmt(ds.copy(), month);
            BigDecimal monetaryFundAmt = liquidityBill.getBigDecimal("monetaryfundamt");
            // Fund coverage equals monetaryfundamt divided by the amount due, e.g. 500 / 200 gives
            // 2.5000000000; an empty due amount yields zero instead of dividing.
            BigDecimal fundDueMthRatio = EmptyUtil.isEmpty(dueMonthAmt) ? BigDecimal.ZERO : monetaryFundAmt.divide(dueMonthAmt, DEFAULT_SCALE, RoundingMode.HALF_UP);
            // Share of interest-bearing debt due in the range, e.g. 200 due out of 800 total gives
            // 0.25; zero when the total is empty.
            BigDecimal dueMonthRatio = EmptyUtil.isEmpty(intDebtAmt) ? BigDecimal.ZERO : dueMonthAmt.divide(intDebtAmt, DEFAULT_SCALE, RoundingMode.HALF_UP);
            Map<String, String> extMonthMap = entry.getValue();
            // The plugin's inner map names the target bill fields under the keys monthDebtAmt,
            // fundduemthratio and duemonthratio.
            liquidityBill.set(extMonthMap.get("monthDebtAmt"), dueMonthAmt.setScale(DEFAULT_SCALE, RoundingMode.HALF_UP));
            liquidityBill.set(extMonthMap.get("fundduemthratio"), fundDueMthRatio);
            liquidityBill.set(extMonthMap.get("duemonthratio"), dueMonthRatio);
        }
        ds.close();
        return liquidityBill;
    }

    private BigDecimal getMonthAmt(DataSet ds, Integer month) {
        Pattern monthPattern = getMonthPattern(month);
        // A row with a blank residueterm counts as due unless it is a perpetual bond; a row with a
        // term counts only if the whole term matches the pattern; a perpetual bond with no term is
        // excluded.
        DataSet dataSet = ds.filter(new FilterFunction() {
            @Override
            public boolean test(Row row) {
                boolean perpetualbond = row.getBoolean("perpetualbond");
                String residueterm = row.getString("residueterm");
                if (!perpetualbond && EmptyUtil.isEmpty(residueterm)) {
                    return true;
                } else if (EmptyUtil.isNoEmpty(residueterm)) {
                    Matcher matcher = monthPattern.matcher(residueterm);
                    return matcher.matches();
                }
                return false;
            }
        });
        BigDecimal dueMonthAmt = BigDecimal.ZERO;
        // groupBy with no keys sums every remaining row into one row, so the loop reads a single
        // total; with no rows, the result stays zero.
        dataSet = dataSet.select("repayamount").groupBy().sum("repayamount").finish();
        for (Row row : dataSet) {
            dueMonthAmt = row.getBigDecimal("repayamount");
        }
        dataSet.close();
        return dueMonthAmt;
    }

    // matches residual terms such as "2m15d", "20d" or "3m" that fall within the given number of months
    private Pattern getMonthPattern(Integer month) {
        // For month 3 the regex becomes "(^(1m|2m|)([0-9]{1,2}d))|(^(1m|2m|3m)$)". A term with days
        // may carry at most a 2m prefix, and a whole-month term may be up to 3m, so "3m5d" and
        // "4m" do not match. Each month count is listed in full, so month 12 matches "11m20d".
        String monthsBefore = "";
        for (int i = 1; i < month; i++) {
            monthsBefore += i + "m|";
        }
        String regex = "(^(" + monthsBefore + ")([0-9]{1,2}d))|(^(" + monthsBefore + month + "m)$)";
        logger.info("前" + month + "个月的正则：" + regex);
        return Pattern.compile(regex);
    }

    private DynamicObject resetLiquidityCalcProps(DynamicObject liquidityBill, BigDecimal intDebtAmt, BigDecimal equityAmt, BigDecimal dueThreeMonthAmt) {
        // The three sourced amounts are stored at the shared scale before they feed the ratios
        // below.
        liquidityBill.set("intdebtamt", intDebtAmt.setScale(DEFAULT_SCALE, RoundingMode.HALF_UP));
        liquidityBill.set("equityamt", equityAmt.setScale(DEFAULT_SCALE, RoundingMode.HALF_UP));
        liquidityBill.set("duethreemonthamt", dueThreeMonthAmt.setScale(DEFAULT_SCALE, RoundingMode.HALF_UP));

        BigDecimal assetsAmt = liquidityBill.getBigDecimal("assetsamt");
        BigDecimal debtAmt = liquidityBill.getBigDecimal("debtamt");
        // Each ratio is zero when its denominator is empty rather than dividing, e.g. debt 600
        // over assets 1000 gives an assets-debt rate of 0.6000000000.
        BigDecimal assetsDebtRate = EmptyUtil.isEmpty(assetsAmt) ? BigDecimal.ZERO : debtAmt.divide(assetsAmt, DEFAULT_SCALE, RoundingMode.HALF_UP);
        liquidityBill.set("assetsdebtrate", assetsDebtRate);
        BigDecimal intDebtRate = EmptyUtil.isEmpty(debtAmt) ? BigDecimal.ZERO : intDebtAmt.divide(debtAmt, DEFAULT_SCALE, RoundingMode.HALF_UP);
        liquidityBill.set("intdebtrate", intDebtRate);
        // Interest-bearing debt plus equity instruments over total debt, e.g. (300 + 100) / 600
        // gives 0.6666666667.
        BigDecimal intDebtEquityRate = EmptyUtil.isEmpty(debtAmt) ? BigDecimal.ZERO : intDebtAmt.add(equityAmt).divide(debtAmt, DEFAULT_SCALE, RoundingMode.HALF_UP);
        liquidityBill.set("intdebtequityrate", intDebtEquityRate);
        BigDecimal flowAssetsAmt = liquidityBill.getBigDecimal("flowassetsamt");
        BigDecimal stockAmt = liquidityBill.getBigDecimal("stockamt");
        BigDecimal flowDebtAmt = liquidityBill.getBigDecimal("flowdebtamt");
        // Quick ratio subtracts stock from current assets, e.g. (800 - 200) / 400 gives
        // 1.5000000000, while flowratio below uses 800 / 400 = 2.
        BigDecimal quickRatio = EmptyUtil.isEmpty(flowDebtAmt) ? BigDecimal.ZERO : flowAssetsAmt.subtract(stockAmt).divide(flowDebtAmt, DEFAULT_SCALE, RoundingMode.HALF_UP);
        liquidityBill.set("quickratio", quickRatio);
        BigDecimal flowRatio = EmptyUtil.isEmpty(flowDebtAmt) ? BigDecimal.ZERO : flowAssetsAmt.divide(flowDebtAmt, DEFAULT_SCALE, RoundingMode.HALF_UP);
        liquidityBill.set("flowratio", flowRatio);
        BigDecimal profitAmt = liquidityBill.getBigDecimal("profitamt");
        BigDecimal intFeeAmt = liquidityBill.getBigDecimal("intfeeamt");
        // Interest coverage adds profit back to interest expense, e.g. (300 + 100) / 100 gives
        // 4.0000000000.
        BigDecimal intCoverRatio = EmptyUtil.isEmpty(intFeeAmt) ? BigDecimal.ZERO : intFeeAmt.add(profitAmt).divide(intFeeAmt, DEFAULT_SCALE, RoundingMode.HALF_UP);
        liquidityBill.set("intcoverratio", intCoverRatio);
        BigDecimal monetaryFundAmt = liquidityBill.getBigDecimal("monetaryfundamt");
        BigDecimal fundDueThreeMthRatio = EmptyUtil.isEmpty(dueThreeMonthAmt) ? BigDecimal.ZERO : monetaryFundAmt.divide(dueThreeMonthAmt, DEFAULT_SCALE, RoundingMode.HALF_UP);
        liquidityBill.set("fundduethreemthratio", fundDueThreeMthRatio);
        BigDecimal dueThreeMonthRatio = EmptyUtil.isEmpty(intDebtAmt) ? BigDecimal.ZERO : dueThreeMonthAmt.divide(intDebtAmt, DEFAULT_SCALE, RoundingMode.HALF_UP);
        liquidityBill.set("duethreemonthratio", dueThreeMonthRatio);
        // The filled bill is passed to the extension point, which may return a replacement that is
        // then saved.
        return resetCalculationFormula(liquidityBill);
    }


    /**
     * Lets an extension plugin recalculate the bill; falls back to the given bill.
     */
    public static DynamicObject resetCalculationFormula(DynamicObject liquidityBill){
        PluginProxy<ILiquidityCalculateInterface> pluginProxy = PluginProxy.create(ILiquidityCalculateInterface.class,
                "kd.sdk.tmc.tda.extpoint.liquidity.ILiquidityCalculateInterface");
        // callReplace returns the plugin results as a list; the first entry is used if it is not
        // empty, otherwise the original bill is kept.
        List<DynamicObject> lists = pluginProxy.callReplace(p -> p.resetCalculationFormula(liquidityBill));
        if (EmptyUtil.isNoEmpty(lists) && EmptyUtil.isNoEmpty(lists.get(0))){
            return lists.get(0);
        }
        return liquidityBill;
    }


    /**
     * Lets an extension plugin add selector fields; falls back to the given fields.
     */
    private List<String> addSelectorFields(List<String> fields){
        PluginProxy<ILiquidityCalculateInterface> pluginProxy = PluginProxy.create(ILiquidityCalculateInterface.class,
                "kd.sdk.tmc.tda.extpoint.liquidity.ILiquidityCalculateInterface");
        // If a plugin returns a non-empty list, it replaces the whole field list, so that list
        // must still contain the fields this class reads.
        List<List<String>> lists = pluginProxy.callReplace(p -> p.addSelectorFields(fields));
        if (EmptyUtil.isNoEmpty(lists) && EmptyUtil.isNoEmpty(lists.get(0))){
            return lists.get(0);
        }
        return fields;
    }


    /**
     * Extra month ranges from an extension plugin, keyed by month count, with the target field names.
     */
    private Map<Integer, Map<String, String>> monthDebtExt(){
        PluginProxy<ILiquidityCalculateInterface> pluginProxy = PluginProxy.create(ILiquidityCalculateInterface.class,
                "kd.sdk.tmc.tda.extpoint.liquidity.ILiquidityCalculateInterface");
        // Only the first plugin result is used, and an empty map is treated the same as having no
        // plugin.
        List<Map<Integer,Map<String, String>>> lists = pluginProxy.callReplace(ILiquidityCalculateInterface::monthDebtExt);
        if (EmptyUtil.isNoEmpty(lists) && EmptyUtil.isNoEmpty(lists.get(0))){
            return  lists.get(0);
        }
        return null;
    }

    private Date getQueryDate(int accountYear, int accountPeriod) {
        // Builds the first day of the given year and period, then moves to that month's last day,
        // e.g. period 2 gives the last day of February of that year.
        return DateUtils.getLastDayOfMonth(DateUtils.getAppointDay(accountYear, accountPeriod, 1));
    }
}
