/*
 * Holds one student's schedule header as seven public strings, each also reachable through a plain
 * getter and setter pair. Because the fields are public, direct access and the accessors read and
 * write the same storage, and neither path checks or converts its input.
 */
package jp.co.quatato.jikyo.android_ts9.dto;

public class UserScheduleInfoDto {

    public String categoryName;    // 教習カテゴリー名
    public String licenseName;
    public String staffs;
    public String admissionDate;
    public String stNoItem;
    public String studentNo;
    public String stName;

    /**
     * Each getter returns its field as stored, null if never set; each setter overwrites it,
     * accepting null or empty strings alike.
     */
    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }

    public String getStaffs() {
        return staffs;
    }

    public void setStaffs(String staffs) {
        this.staffs = staffs;
    }

    public String getAdmissionDate() {
        return admissionDate;
    }

    public void setAdmissionDate(String admissionDate) {
        this.admissionDate = admissionDate;
    }

    public String getStNoItem() {
        return stNoItem;
    }

    public void setStNoItem(String stNoItem) {
        this.stNoItem = stNoItem;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public void setStudentNo(String studentNo) {
        this.studentNo = studentNo;
    }

    public String getStName() {
        return stName;
    }

    public void setStName(String stName) {
        this.stName = stName;
    }

    /**
     * toString quotes every field, so a field never set appears as 'null'.
     */
    @Override
    public String toString() {
        return "UserScheduleInfoDto{" +
                "categoryName='" + categoryName + '\'' +
                ", licenseName='" + licenseName + '\'' +
                ", staffs='" + staffs + '\'' +
                ", admissionDate='" + admissionDate + '\'' +
                ", stNoItem='" + stNoItem + '\'' +
                ", studentNo='" + studentNo + '\'' +
                ", stName='" + stName + '\'' +
                '}';
    }
}
