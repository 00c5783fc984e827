/*
 * Describes one senior as a serializable bean that nests other records: an address, a single Us
 * relation record, a list of owner users and two statistics records, alongside flat ids, names,
 * contact strings and counters. Accessors assign and return fields directly, so nested objects and
 * the owners list are shared with whoever set or reads them. toString renders only a fixed subset
 * of the fields. Nothing validates values, so unset ints read as 0 and unset references as null.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;
import java.util.List;

public class SeniorInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Held by reference and null until set; toString then prints address=null.
     */
    private AddressInfo address;
    /**
     * A single Us record, kept apart from the owners list of UserInfo records below; nothing here
     * keeps the two in step.
     */
    private Us us;

    /**
     * The counters and ids in this block are plain ints with no range or sign checks, so a missing
     * value and a real zero look the same.
     */
    private int appointmentCount;
    private int balance;
    private int bedId;
    /**
     * Kept as text; nothing here parses it, so its format is whatever the setter was given.
     */
    private String birthDate;
    private int buildingId;
    /**
     * displayFormat and other mode-like ints such as residentMode are stored as given; this class
     * defines no constants for them.
     */
    private int displayFormat;
    private int domainId;
    private String firstName;
    private int floorId;
    private String gender;
    private int guardiansCount;
    /**
     * Kept as a String, so leading zeros or letters in the value are preserved.
     */
    private String identityNumber;
    private int isApply;
    private String lastName;
    private String mobile;
    private int payment;
    private String phone;
    private int providerId;
    /**
     * The only float field; toString prints it in Java's float form, so 0.5f appears as 0.5.
     */
    private float ratioOfPackages;
    private int recharge;
    private int residentMode;
    private int roomId;
    private int seniorId;

    private String domainName;
    /**
     * Null until set, so readers need to check for null as well as for an empty list.
     */
    private List<UserInfo> owners;
    private int specialCare;
    private int status;

    private int feelType;
    private String email;
    /**
     * Icon and camera URL are plain strings; nothing here checks that they form valid links.
     */
    private String icon;
    private String cameraUrl;
    /**
     * Kept as a string; no time-zone lookup or validation happens here.
     */
    private String timezone;

    private String building;
    private String floor;
    private String room;
    private String bed;
    /**
     * Both statistics fields share the type whose level methods compare one record with another,
     * but nothing in this class pairs them or fills them.
     */
    private SeniorStatInfo dailyStat;
    private SeniorStatInfo profile;
    /**
     * Stored as one string; no structure inside it is parsed or checked here.
     */
    private String healthThresholds;
    /**
     * hasCarePlan and demoFlag are ints, so this class does not limit them to 0 and 1.
     */
    private int hasCarePlan;
    private int demoFlag;

    public int getDemoFlag() {
        return demoFlag;
    }

    public void setDemoFlag(int demoFlag) {
        this.demoFlag = demoFlag;
    }

    public int getHasCarePlan() {
        return hasCarePlan;
    }

    public void setHasCarePlan(int hasCarePlan) {
        this.hasCarePlan = hasCarePlan;
    }

    /**
     * Returns the stored Us object itself, so edits through it change this senior's record.
     */
    public Us getUs() {
        return us;
    }

    public void setUs(Us us) {
        this.us = us;
    }

    public int getIsApply() {
        return isApply;
    }

    public void setIsApply(int isApply) {
        this.isApply = isApply;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this object's
     * owners.
     */
    public List<UserInfo> getOwners() {
        return owners;
    }


    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are
     * visible here.
     */
    public void setOwners(List<UserInfo> owners) {
        this.owners = owners;
    }

    public AddressInfo getAddress() {
        return address;
    }

    public void setAddress(AddressInfo address) {
        this.address = address;
    }

    public int getAppointmentCount() {
        return appointmentCount;
    }

    public void setAppointmentCount(int appointmentCount) {
        this.appointmentCount = appointmentCount;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getBedId() {
        return bedId;
    }

    public void setBedId(int bedId) {
        this.bedId = bedId;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public int getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(int buildingId) {
        this.buildingId = buildingId;
    }

    public int getDisplayFormat() {
        return displayFormat;
    }

    public void setDisplayFormat(int displayFormat) {
        this.displayFormat = displayFormat;
    }

    public int getDomainId() {
        return domainId;
    }

    public void setDomainId(int domainId) {
        this.domainId = domainId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public int getFloorId() {
        return floorId;
    }

    public void setFloorId(int floorId) {
        this.floorId = floorId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getGuardiansCount() {
        return guardiansCount;
    }

    public void setGuardiansCount(int guardiansCount) {
        this.guardiansCount = guardiansCount;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getProviderId() {
        return providerId;
    }

    public void setProviderId(int providerId) {
        this.providerId = providerId;
    }

    public float getRatioOfPackages() {
        return ratioOfPackages;
    }

    public void setRatioOfPackages(float ratioOfPackages) {
        this.ratioOfPackages = ratioOfPackages;
    }

    public int getRecharge() {
        return recharge;
    }

    public void setRecharge(int recharge) {
        this.recharge = recharge;
    }

    public int getResidentMode() {
        return residentMode;
    }

    public void setResidentMode(int residentMode) {
        this.residentMode = residentMode;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getSeniorId() {
        return seniorId;
    }

    public void setSeniorId(int seniorId) {
        this.seniorId = seniorId;
    }

    public int getSpecialCare() {
        return specialCare;
    }

    public void setSpecialCare(int specialCare) {
        this.specialCare = specialCare;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFeelType() {
        return feelType;
    }

    public void setFeelType(int feelType) {
        this.feelType = feelType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCameraUrl() {
        return cameraUrl;
    }

    public void setCameraUrl(String cameraUrl) {
        this.cameraUrl = cameraUrl;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getBed() {
        return bed;
    }

    public void setBed(String bed) {
        this.bed = bed;
    }

    public SeniorStatInfo getDailyStat() {
        return dailyStat;
    }

    public void setDailyStat(SeniorStatInfo dailyStat) {
        this.dailyStat = dailyStat;
    }

    public SeniorStatInfo getProfile() {
        return profile;
    }

    public void setProfile(SeniorStatInfo profile) {
        this.profile = profile;
    }

    public String getHealthThresholds() {
        return healthThresholds;
    }

    public void setHealthThresholds(String healthThresholds) {
        this.healthThresholds = healthThresholds;
    }

    /**
     * Static accessor for the serialization id, always 1L; it reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Builds text from the address, the ids and counters, and the name, birth date, gender,
     * identity and contact strings; us, isApply, domainName, owners and every field declared after
     * status are left out.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes and concatenation turns null into the text
        // null, so an unset first name prints as firstName='null', while ints print bare, such as
        // balance=0.
        return "SeniorInfo{" +
                "address=" + address +
                ", appointmentCount=" + appointmentCount +
                ", balance=" + balance +
                ", bedId=" + bedId +
                ", birthDate='" + birthDate + '\'' +
                ", buildingId=" + buildingId +
                ", displayFormat=" + displayFormat +
                ", domainId=" + domainId +
                ", firstName='" + firstName + '\'' +
                ", floorId=" + floorId +
                ", gender='" + gender + '\'' +
                ", guardiansCount=" + guardiansCount +
                ", identityNumber='" + identityNumber + '\'' +
                ", lastName='" + lastName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", payment=" + payment +
                ", phone='" + phone + '\'' +
                ", providerId=" + providerId +
                ", ratioOfPackages=" + ratioOfPackages +
                ", recharge=" + recharge +
                ", residentMode=" + residentMode +
                ", roomId=" + roomId +
                ", seniorId=" + seniorId +
                ", specialCare=" + specialCare +
                ", status=" + status +
                '}';
    }

    /**
     * Static nested bean, so it can be created and serialized without an enclosing SeniorInfo; it
     * declares its own serialVersionUID near the end of its body.
     */
    public static class Us implements Serializable {

        /**
         * Both times are kept as strings with no parsing, unlike the long creationTime in
         * SeniorDrugInfo.
         */
        private String acceptTime;
        private String createTime;
        /**
         * Declared int here, while SeniorDrugInfo keeps its csn as a long, so a value copied
         * between them needs a cast.
         */
        private int csn;
        private int domainId;
        private int id;
        /**
         * owner is a plain int; this class places no limit on its values.
         */
        private int owner;
        private int seniorId;
        private int status;
        private int userId;
        private String relationDesc;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getCsn() {
            return csn;
        }

        public void setCsn(int csn) {
            this.csn = csn;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getDomainId() {
            return domainId;
        }

        public void setDomainId(int domainId) {
            this.domainId = domainId;
        }

        public int getSeniorId() {
            return seniorId;
        }

        public void setSeniorId(int seniorId) {
            this.seniorId = seniorId;
        }

        public int getOwner() {
            return owner;
        }

        public void setOwner(int owner) {
            this.owner = owner;
        }

        public String getAcceptTime() {
            return acceptTime;
        }

        public void setAcceptTime(String acceptTime) {
            this.acceptTime = acceptTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        /**
         * Fixing the value at 1L stops Java from computing an id from the class shape, so adding
         * fields does not by itself change it.
         */
        private static final long serialVersionUID = 1L;

        public String getRelationDesc() {
            return relationDesc;
        }

        public void setRelationDesc(String relationDesc) {
            this.relationDesc = relationDesc;
        }
    }
}
