/*
 * Integer codes for transaction kinds. ITEM_1 through ITEM_32 hold the numbers 1 to 32, and each
 * named constant points at one of them, so RECHARGE is 1 and PAYMENT_SURCHARGE is 32. The last six
 * names alias other names and add no new values.
 */
package app.api;

public class ItemType {
    /**
     * These are Integer fields, not compile-time constants, so they cannot be switch case labels
     * and should be compared with equals or after unboxing.
     */
    public static final Integer ITEM_1 = 1;
    public static final Integer ITEM_2 = 2;
    public static final Integer ITEM_3 = 3;
    public static final Integer ITEM_4 = 4;
    public static final Integer ITEM_5 = 5;
    public static final Integer ITEM_6 = 6;
    public static final Integer ITEM_7 = 7;
    public static final Integer ITEM_8 = 8;
    public static final Integer ITEM_9 = 9;
    public static final Integer ITEM_10 = 10;
    public static final Integer ITEM_11 = 11;
    public static final Integer ITEM_12 = 12;
    public static final Integer ITEM_13 = 13;
    public static final Integer ITEM_14 = 14;
    public static final Integer ITEM_15 = 15;
    public static final Integer ITEM_16 = 16;
    public static final Integer ITEM_17 = 17;
    public static final Integer ITEM_18 = 18;
    public static final Integer ITEM_19 = 19;
    public static final Integer ITEM_20 = 20;
    public static final Integer ITEM_21 = 21;
    public static final Integer ITEM_22 = 22;
    public static final Integer ITEM_23 = 23;
    public static final Integer ITEM_24 = 24;
    public static final Integer ITEM_25 = 25;
    public static final Integer ITEM_26 = 26;
    public static final Integer ITEM_27 = 27;
    public static final Integer ITEM_28 = 28;
    public static final Integer ITEM_29 = 29;
    public static final Integer ITEM_30 = 30;
    public static final Integer ITEM_31 = 31;
    public static final Integer ITEM_32 = 32;

    /**
     * Transaction types by name, in the order of the wallet summaries' label chain. The other
     * names are the same types as the reports spell them.
     */
    public static final Integer RECHARGE = ItemType.ITEM_1;
    public static final Integer COMMISSION = ItemType.ITEM_2;
    public static final Integer FUND_REQUEST = ItemType.ITEM_3;
    public static final Integer FUND_TRANSFER = ItemType.ITEM_4;
    public static final Integer MANUAL = ItemType.ITEM_5;
    public static final Integer SURCHARGE = ItemType.ITEM_6;
    public static final Integer REFUND = ItemType.ITEM_7;
    public static final Integer CASHBACK = ItemType.ITEM_8;
    public static final Integer REFUND_COMMISSION = ItemType.ITEM_9;
    public static final Integer REFUND_SURCHARGE = ItemType.ITEM_10;
    /**
     * The DMT names fill 11 to 15 in a row: DMT is ITEM_11, DMT_REFUND_COMMISSION is ITEM_15.
     */
    public static final Integer DMT = ItemType.ITEM_11;
    public static final Integer DMT_COMMISSION = ItemType.ITEM_12;
    public static final Integer DMT_ACTIVATION = ItemType.ITEM_13;
    public static final Integer DMT_REFUND = ItemType.ITEM_14;
    public static final Integer DMT_REFUND_COMMISSION = ItemType.ITEM_15;
    public static final Integer ACCOUNT_ACTIVATION = ItemType.ITEM_16;
    public static final Integer PAN_APPLICATION = ItemType.ITEM_17;
    public static final Integer ONLINE_PAYMENT = ItemType.ITEM_18;
    public static final Integer REFUND_RECHARGE_PAYMENT = ItemType.ITEM_19;
    public static final Integer BALANCE_CHECK = ItemType.ITEM_20;
    /**
     * BALANCE_CHECK through MINI_STATEMENT are 20 to 24 in a row, while AEPS_CREDIT sits apart at
     * 28.
     */
    public static final Integer AEPS_COMMISSION = ItemType.ITEM_21;
    public static final Integer AEPS_SURCHARGE = ItemType.ITEM_22;
    public static final Integer CASH_WITHDRAWAL = ItemType.ITEM_23;
    public static final Integer MINI_STATEMENT = ItemType.ITEM_24;
    public static final Integer SETTLEMENT = ItemType.ITEM_25;
    public static final Integer FORM_CHARGES = ItemType.ITEM_26;
    public static final Integer FORM_CHARGES_REFUND = ItemType.ITEM_27;
    public static final Integer AEPS_CREDIT = ItemType.ITEM_28;
    public static final Integer SHOPPING_PAYMENT = ItemType.ITEM_29;
    public static final Integer INTERNAL_PAYMENT_TRANSFER = ItemType.ITEM_30;
    public static final Integer INTERNAL_PAYMENT_TRANSFER_CHARGES = ItemType.ITEM_31;
    public static final Integer PAYMENT_SURCHARGE = ItemType.ITEM_32;
    /**
     * REVERSE_RECHARGE resolves through REFUND to ITEM_7, giving 7. An alias must name a field
     * declared above it, since static fields are set in textual order and a forward ItemType.X
     * reference would read null.
     */
    public static final Integer REVERSE_RECHARGE = ItemType.REFUND;
    public static final Integer REFUND_ONLINE_PAYMENT = ItemType.REFUND_RECHARGE_PAYMENT;
    /**
     * FORM_CHARGE and FORM_CHARGE_REFUND hold 26 and 27, the same as their plural forms.
     */
    public static final Integer FORM_CHARGE = ItemType.FORM_CHARGES;
    public static final Integer FORM_CHARGE_REFUND = ItemType.FORM_CHARGES_REFUND;
    /**
     * OTHER_SURCHARGE and SERVICE_SURCHARGE are both 32 through PAYMENT_SURCHARGE, while plain
     * SURCHARGE is 6; changing PAYMENT_SURCHARGE moves all three.
     */
    public static final Integer OTHER_SURCHARGE = ItemType.PAYMENT_SURCHARGE;
    public static final Integer SERVICE_SURCHARGE = ItemType.PAYMENT_SURCHARGE;
}
