/*
 * Describes a package order for a senior: user, domain, order and contract numbers, contract type,
 * a total price, a count and a list of Package items. Apart from setPaymentTime and setUserName,
 * the outer class has only getters, and Package has getters only. The other fields are therefore
 * filled only by field-level deserialization, such as Java serialization or a reflection-based
 * JSON mapper, or they keep their defaults.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;
import java.util.List;

public class UnPayPackageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String userName;

    private int domainId;

    private String domainName;

    private String paymentTime;

    private String orderNo;

    private String contractNo;

    private int contractType;

    /**
     * A whole int with no unit stated; nothing here derives it from the packages' prices, door
     * fees or discounts.
     */
    private int totlePrice;

    /**
     * The elements are Package even though the field is named for arrange info. It has no setter,
     * so it stays null unless a deserializer fills it.
     */
    private List<Package> arrangeInfoList;

    private int seniorId;

    private String seniorName;

    private String identityNumber;

    /**
     * Independent of arrangeInfoList.size(); nothing here keeps the two equal.
     */
    private int count;

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getId() {
        return id;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getDomainId() {
        return domainId;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getContractNo() {
        return contractNo;
    }

    public int getContractType() {
        return contractType;
    }

    public int getCount() {
        return count;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public int getSeniorId() {
        return seniorId;
    }

    public String getSeniorName() {
        return seniorName;
    }

    public int getTotlePrice() {
        return totlePrice;
    }

    public List<Package> getArrangeInfoList() {
        return arrangeInfoList;
    }

    /**
     * A static nested class, so it can be created and deserialized without an enclosing
     * UnPayPackageInfo, unlike SeniorTargetDto.TypeMap.
     */
    public static class Package implements Serializable {

        private static final long serialVersionUID = 1L;

        private String itemNo;

        private int basePackageId;

        private int number;

        private String name;

        private String description;

        private int frequency;

        private int doorFee;

        /**
         * orginPrice, doorFee and discount are plain ints; how a discount applies to the price is
         * not computed anywhere in this class.
         */
        private int orginPrice;

        private int discount;

        private int timesType;

        /**
         * beginTime and endTime are unparsed strings, and their format is whatever the producer
         * wrote.
         */
        private String beginTime;

        private String endTime;

        public int getDiscount() {
            return discount;
        }

        public int getOrginPrice() {
            return orginPrice;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getDescription() {
            return description;
        }

        public String getItemNo() {
            return itemNo;
        }

        public String getName() {
            return name;
        }

        public int getBasePackageId() {
            return basePackageId;
        }

        public int getDoorFee() {
            return doorFee;
        }

        public int getFrequency() {
            return frequency;
        }

        public int getNumber() {
            return number;
        }

        public int getTimesType() {
            return timesType;
        }
    }
}
