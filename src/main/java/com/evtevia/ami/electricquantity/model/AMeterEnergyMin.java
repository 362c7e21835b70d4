/*
 * Holds one record made of a meter identifier, a minute-precision timestamp, an organisation code,
 * an asset number, two string codes and 288 numbered BigDecimal readings, and maps each of them to
 * an upper-case JSON key through fastjson annotations. The class is a plain bean. fastjson or
 * other callers fill it through its setters and read it through its getters, and setting one field
 * never changes another. Identity is kept apart from the data. pkJsonFieldNames and
 * pkJsonFieldValues, which override methods declared by CommonModel, return two parallel arrays.
 * One names the three key fields (meter id, timestamp and data type) and the other carries their
 * values.
 */
package com.evtevia.ami.electricquantity.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.evtevia.ami.common.model.CommonModel;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The type argument names this same class, so CommonModel methods such as update take an
 * AMeterEnergyMin, as the override below shows. No constructor is declared and no field here has
 * an initializer. A new instance therefore has every field, the key fields included, set to null
 * until setters or fastjson deserialization fill them.
 */
public class AMeterEnergyMin extends CommonModel<AMeterEnergyMin>{
	/**
	 * This is the first of the three key fields. pkJsonFieldNames lists its JSON name at index 0,
	 * and pkJsonFieldValues returns this value at the same index. It is a boxed Long, so it stays
	 * null when the JSON has no METER_DEV_ID key, and that null is passed on as it is in the key
	 * values array.
	 */
	@JSONField(name = "METER_DEV_ID")
	private Long meterDevId;
	/**
	 * The format pattern makes fastjson write this Date as year, month, day, hour and minute only,
	 * so seconds and milliseconds held in memory are not written. Two records whose Dates differ
	 * only in seconds produce the same DATA_DATE text. pkJsonFieldValues, however, hands out the
	 * Date objects themselves, and Date.equals compares them to the millisecond, so those two are
	 * not equal there.
	 */
	@JSONField(name = "DATA_DATE",format="yyyy-MM-dd HH:mm")
	private Date dataDate;
	/**
	 * The organisation code is held as plain text. It is not among the key fields, so two records
	 * with the same meter, timestamp and data type but different codes yield identical
	 * pkJsonFieldValues arrays.
	 */
	@JSONField(name = "MGT_ORG_CODE")
	private String mgtOrgCode;
	/**
	 * The asset number is held as a boxed Long. Like mgtOrgCode, it is left out of both key
	 * arrays, so changing it never changes the record's key.
	 */
	@JSONField(name = "ASSET_NO")
	private Long assetNo;
	/**
	 * Stored exactly as given, as a String, with no checks on length, case or allowed values. It
	 * is not part of the key.
	 */
	@JSONField(name = "DATA_POINT_FLAG")
	private String dataPointFlag;
	/**
	 * This is the third key field, at index 2 in both key arrays. It is compared as a String, so
	 * values that differ only in case or surrounding spaces count as different data types. Records
	 * for one meter and one minute are told apart only by this value.
	 */
	@JSONField(name = "DATA_TYPE")
	private String dataType;
	/**
	 * This is the first of 288 reading slots, numbered 1 to 288 with no E0. BigDecimal keeps the
	 * decimal digits exactly as parsed, so a reading such as 12.345 is stored without the binary
	 * rounding a double would add.
	 */
	@JSONField(name = "E1")
	private BigDecimal e1;
	/**
	 * Each slot's JSON key is the letter E followed by the same number as the Java field, one to
	 * one, so e2 is read from and written to E2. Renumbering a field without changing its
	 * annotation would break that pairing.
	 */
	@JSONField(name = "E2")
	private BigDecimal e2;
	@JSONField(name = "E3")
	private BigDecimal e3;
	@JSONField(name = "E4")
	private BigDecimal e4;
	@JSONField(name = "E5")
	private BigDecimal e5;
	@JSONField(name = "E6")
	private BigDecimal e6;
	@JSONField(name = "E7")
	private BigDecimal e7;
	@JSONField(name = "E8")
	private BigDecimal e8;
	@JSONField(name = "E9")
	private BigDecimal e9;
	@JSONField(name = "E10")
	private BigDecimal e10;
	@JSONField(name = "E11")
	private BigDecimal e11;
	@JSONField(name = "E12")
	private BigDecimal e12;
	/**
	 * A slot missing from the incoming JSON leaves its field null rather than zero, and nothing in
	 * this class fills gaps. Code that adds or averages slots must therefore test each one for
	 * null before calling BigDecimal arithmetic on it.
	 */
	@JSONField(name = "E13")
	private BigDecimal e13;
	@JSONField(name = "E14")
	private BigDecimal e14;
	@JSONField(name = "E15")
	private BigDecimal e15;
	@JSONField(name = "E16")
	private BigDecimal e16;
	@JSONField(name = "E17")
	private BigDecimal e17;
	@JSONField(name = "E18")
	private BigDecimal e18;
	@JSONField(name = "E19")
	private BigDecimal e19;
	@JSONField(name = "E20")
	private BigDecimal e20;
	@JSONField(name = "E21")
	private BigDecimal e21;
	@JSONField(name = "E22")
	private BigDecimal e22;
	@JSONField(name = "E23")
	private BigDecimal e23;
	/**
	 * Which JSON key fills which field is set by the annotation name, not by the order of
	 * declaration. Moving a field up or down in this list does not change how it is read or
	 * written.
	 */
	@JSONField(name = "E24")
	private BigDecimal e24;
	@JSONField(name = "E25")
	private BigDecimal e25;
	@JSONField(name = "E26")
	private BigDecimal e26;
	@JSONField(name = "E27")
	private BigDecimal e27;
	@JSONField(name = "E28")
	private BigDecimal e28;
	@JSONField(name = "E29")
	private BigDecimal e29;
	@JSONField(name = "E30")
	private BigDecimal e30;
	@JSONField(name = "E31")
	private BigDecimal e31;
	@JSONField(name = "E32")
	private BigDecimal e32;
	@JSONField(name = "E33")
	private BigDecimal e33;
	@JSONField(name = "E34")
	private BigDecimal e34;
	@JSONField(name = "E35")
	private BigDecimal e35;
	@JSONField(name = "E36")
	private BigDecimal e36;
	/**
	 * BigDecimal.equals also compares scale, so a slot holding 1.0 is not equal to one holding
	 * 1.00. compareTo returns 0 for those two, so use it to check whether two readings have the
	 * same numeric value.
	 */
	@JSONField(name = "E37")
	private BigDecimal e37;
	@JSONField(name = "E38")
	private BigDecimal e38;
	@JSONField(name = "E39")
	private BigDecimal e39;
	@JSONField(name = "E40")
	private BigDecimal e40;
	@JSONField(name = "E41")
	private BigDecimal e41;
	@JSONField(name = "E42")
	private BigDecimal e42;
	@JSONField(name = "E43")
	private BigDecimal e43;
	@JSONField(name = "E44")
	private BigDecimal e44;
	@JSONField(name = "E45")
	private BigDecimal e45;
	@JSONField(name = "E46")
	private BigDecimal e46;
	@JSONField(name = "E47")
	private BigDecimal e47;
	@JSONField(name = "E48")
	private BigDecimal e48;
	/**
	 * No sign or range rule is kept for any slot. Negative, zero and very large readings are all
	 * stored exactly as given.
	 */
	@JSONField(name = "E49")
	private BigDecimal e49;
	@JSONField(name = "E50")
	private BigDecimal e50;
	@JSONField(name = "E51")
	private BigDecimal e51;
	@JSONField(name = "E52")
	private BigDecimal e52;
	@JSONField(name = "E53")
	private BigDecimal e53;
	@JSONField(name = "E54")
	private BigDecimal e54;
	@JSONField(name = "E55")
	private BigDecimal e55;
	@JSONField(name = "E56")
	private BigDecimal e56;
	@JSONField(name = "E57")
	private BigDecimal e57;
	@JSONField(name = "E58")
	private BigDecimal e58;
	@JSONField(name = "E59")
	private BigDecimal e59;
	/**
	 * The slots are separate fields, not an array or list, so there is no index access. Code that
	 * walks them must call getE1 through getE288 by name or use reflection on the field names, and
	 * a loop bound above 288 finds no matching member.
	 */
	@JSONField(name = "E60")
	private BigDecimal e60;
	@JSONField(name = "E61")
	private BigDecimal e61;
	@JSONField(name = "E62")
	private BigDecimal e62;
	@JSONField(name = "E63")
	private BigDecimal e63;
	@JSONField(name = "E64")
	private BigDecimal e64;
	@JSONField(name = "E65")
	private BigDecimal e65;
	@JSONField(name = "E66")
	private BigDecimal e66;
	@JSONField(name = "E67")
	private BigDecimal e67;
	@JSONField(name = "E68")
	private BigDecimal e68;
	@JSONField(name = "E69")
	private BigDecimal e69;
	@JSONField(name = "E70")
	private BigDecimal e70;
	@JSONField(name = "E71")
	private BigDecimal e71;
	@JSONField(name = "E72")
	private BigDecimal e72;
	@JSONField(name = "E73")
	private BigDecimal e73;
	@JSONField(name = "E74")
	private BigDecimal e74;
	@JSONField(name = "E75")
	private BigDecimal e75;
	@JSONField(name = "E76")
	private BigDecimal e76;
	@JSONField(name = "E77")
	private BigDecimal e77;
	@JSONField(name = "E78")
	private BigDecimal e78;
	@JSONField(name = "E79")
	private BigDecimal e79;
	@JSONField(name = "E80")
	private BigDecimal e80;
	@JSONField(name = "E81")
	private BigDecimal e81;
	@JSONField(name = "E82")
	private BigDecimal e82;
	@JSONField(name = "E83")
	private BigDecimal e83;
	/**
	 * None of the slots takes part in the key. Two records with the same meter, timestamp and data
	 * type but different readings return equal key value arrays.
	 */
	@JSONField(name = "E84")
	private BigDecimal e84;
	@JSONField(name = "E85")
	private BigDecimal e85;
	@JSONField(name = "E86")
	private BigDecimal e86;
	@JSONField(name = "E87")
	private BigDecimal e87;
	@JSONField(name = "E88")
	private BigDecimal e88;
	@JSONField(name = "E89")
	private BigDecimal e89;
	@JSONField(name = "E90")
	private BigDecimal e90;
	@JSONField(name = "E91")
	private BigDecimal e91;
	@JSONField(name = "E92")
	private BigDecimal e92;
	@JSONField(name = "E93")
	private BigDecimal e93;
	@JSONField(name = "E94")
	private BigDecimal e94;
	@JSONField(name = "E95")
	private BigDecimal e95;
	/**
	 * To total a record, add only the non-null slots. For example, slots of 1.5, null and 2.25 sum
	 * to 3.75 when the null is skipped, while passing the null to BigDecimal.add throws
	 * NullPointerException.
	 */
	@JSONField(name = "E96")
	private BigDecimal e96;
	@JSONField(name = "E97")
	private BigDecimal e97;
	@JSONField(name = "E98")
	private BigDecimal e98;
	@JSONField(name = "E99")
	private BigDecimal e99;
	@JSONField(name = "E100")
	private BigDecimal e100;
	@JSONField(name = "E101")
	private BigDecimal e101;
	@JSONField(name = "E102")
	private BigDecimal e102;
	@JSONField(name = "E103")
	private BigDecimal e103;
	@JSONField(name = "E104")
	private BigDecimal e104;
	@JSONField(name = "E105")
	private BigDecimal e105;
	@JSONField(name = "E106")
	private BigDecimal e106;
	@JSONField(name = "E107")
	private BigDecimal e107;
	@JSONField(name = "E108")
	private BigDecimal e108;
	@JSONField(name = "E109")
	private BigDecimal e109;
	@JSONField(name = "E110")
	private BigDecimal e110;
	@JSONField(name = "E111")
	private BigDecimal e111;
	@JSONField(name = "E112")
	private BigDecimal e112;
	@JSONField(name = "E113")
	private BigDecimal e113;
	@JSONField(name = "E114")
	private BigDecimal e114;
	@JSONField(name = "E115")
	private BigDecimal e115;
	@JSONField(name = "E116")
	private BigDecimal e116;
	@JSONField(name = "E117")
	private BigDecimal e117;
	@JSONField(name = "E118")
	private BigDecimal e118;
	@JSONField(name = "E119")
	private BigDecimal e119;
	/**
	 * With fastjson's default settings a null field is left out of the written JSON. A record with
	 * only some slots filled therefore serializes only those E keys, plus whichever other fields
	 * are non-null.
	 */
	@JSONField(name = "E120")
	private BigDecimal e120;
	@JSONField(name = "E121")
	private BigDecimal e121;
	@JSONField(name = "E122")
	private BigDecimal e122;
	@JSONField(name = "E123")
	private BigDecimal e123;
	@JSONField(name = "E124")
	private BigDecimal e124;
	@JSONField(name = "E125")
	private BigDecimal e125;
	@JSONField(name = "E126")
	private BigDecimal e126;
	@JSONField(name = "E127")
	private BigDecimal e127;
	@JSONField(name = "E128")
	private BigDecimal e128;
	@JSONField(name = "E129")
	private BigDecimal e129;
	@JSONField(name = "E130")
	private BigDecimal e130;
	@JSONField(name = "E131")
	private BigDecimal e131;
	@JSONField(name = "E132")
	private BigDecimal e132;
	@JSONField(name = "E133")
	private BigDecimal e133;
	@JSONField(name = "E134")
	private BigDecimal e134;
	@JSONField(name = "E135")
	private BigDecimal e135;
	@JSONField(name = "E136")
	private BigDecimal e136;
	@JSONField(name = "E137")
	private BigDecimal e137;
	@JSONField(name = "E138")
	private BigDecimal e138;
	@JSONField(name = "E139")
	private BigDecimal e139;
	@JSONField(name = "E140")
	private BigDecimal e140;
	@JSONField(name = "E141")
	private BigDecimal e141;
	@JSONField(name = "E142")
	private BigDecimal e142;
	@JSONField(name = "E143")
	private BigDecimal e143;
	/**
	 * No MathContext or setScale is applied to any slot, so precision is whatever the source sent.
	 * Dividing slot values needs an explicit scale or rounding mode, because BigDecimal.divide
	 * without one throws ArithmeticException for a non-terminating result such as 1 divided by 3.
	 */
	@JSONField(name = "E144")
	private BigDecimal e144;
	@JSONField(name = "E145")
	private BigDecimal e145;
	@JSONField(name = "E146")
	private BigDecimal e146;
	@JSONField(name = "E147")
	private BigDecimal e147;
	@JSONField(name = "E148")
	private BigDecimal e148;
	@JSONField(name = "E149")
	private BigDecimal e149;
	@JSONField(name = "E150")
	private BigDecimal e150;
	@JSONField(name = "E151")
	private BigDecimal e151;
	@JSONField(name = "E152")
	private BigDecimal e152;
	@JSONField(name = "E153")
	private BigDecimal e153;
	@JSONField(name = "E154")
	private BigDecimal e154;
	@JSONField(name = "E155")
	private BigDecimal e155;
	/**
	 * Adding or removing a slot means changing four places together: the field, its JSONField
	 * annotation with the matching E number, its getter and its setter.
	 */
	@JSONField(name = "E156")
	private BigDecimal e156;
	@JSONField(name = "E157")
	private BigDecimal e157;
	@JSONField(name = "E158")
	private BigDecimal e158;
	@JSONField(name = "E159")
	private BigDecimal e159;
	@JSONField(name = "E160")
	private BigDecimal e160;
	@JSONField(name = "E161")
	private BigDecimal e161;
	@JSONField(name = "E162")
	private BigDecimal e162;
	@JSONField(name = "E163")
	private BigDecimal e163;
	@JSONField(name = "E164")
	private BigDecimal e164;
	@JSONField(name = "E165")
	private BigDecimal e165;
	@JSONField(name = "E166")
	private BigDecimal e166;
	@JSONField(name = "E167")
	private BigDecimal e167;
	@JSONField(name = "E168")
	private BigDecimal e168;
	@JSONField(name = "E169")
	private BigDecimal e169;
	@JSONField(name = "E170")
	private BigDecimal e170;
	@JSONField(name = "E171")
	private BigDecimal e171;
	@JSONField(name = "E172")
	private BigDecimal e172;
	@JSONField(name = "E173")
	private BigDecimal e173;
	@JSONField(name = "E174")
	private BigDecimal e174;
	@JSONField(name = "E175")
	private BigDecimal e175;
	@JSONField(name = "E176")
	private BigDecimal e176;
	@JSONField(name = "E177")
	private BigDecimal e177;
	@JSONField(name = "E178")
	private BigDecimal e178;
	@JSONField(name = "E179")
	private BigDecimal e179;
	@JSONField(name = "E180")
	private BigDecimal e180;
	@JSONField(name = "E181")
	private BigDecimal e181;
	@JSONField(name = "E182")
	private BigDecimal e182;
	@JSONField(name = "E183")
	private BigDecimal e183;
	@JSONField(name = "E184")
	private BigDecimal e184;
	@JSONField(name = "E185")
	private BigDecimal e185;
	@JSONField(name = "E186")
	private BigDecimal e186;
	@JSONField(name = "E187")
	private BigDecimal e187;
	@JSONField(name = "E188")
	private BigDecimal e188;
	@JSONField(name = "E189")
	private BigDecimal e189;
	@JSONField(name = "E190")
	private BigDecimal e190;
	@JSONField(name = "E191")
	private BigDecimal e191;
	/**
	 * With fastjson's default settings, JSON keys that match no property are ignored. An input
	 * carrying a key numbered past E288 parses without error, and that value is dropped.
	 */
	@JSONField(name = "E192")
	private BigDecimal e192;
	@JSONField(name = "E193")
	private BigDecimal e193;
	@JSONField(name = "E194")
	private BigDecimal e194;
	@JSONField(name = "E195")
	private BigDecimal e195;
	@JSONField(name = "E196")
	private BigDecimal e196;
	@JSONField(name = "E197")
	private BigDecimal e197;
	@JSONField(name = "E198")
	private BigDecimal e198;
	@JSONField(name = "E199")
	private BigDecimal e199;
	@JSONField(name = "E200")
	private BigDecimal e200;
	@JSONField(name = "E201")
	private BigDecimal e201;
	@JSONField(name = "E202")
	private BigDecimal e202;
	@JSONField(name = "E203")
	private BigDecimal e203;
	@JSONField(name = "E204")
	private BigDecimal e204;
	@JSONField(name = "E205")
	private BigDecimal e205;
	@JSONField(name = "E206")
	private BigDecimal e206;
	@JSONField(name = "E207")
	private BigDecimal e207;
	@JSONField(name = "E208")
	private BigDecimal e208;
	@JSONField(name = "E209")
	private BigDecimal e209;
	@JSONField(name = "E210")
	private BigDecimal e210;
	@JSONField(name = "E211")
	private BigDecimal e211;
	@JSONField(name = "E212")
	private BigDecimal e212;
	@JSONField(name = "E213")
	private BigDecimal e213;
	@JSONField(name = "E214")
	private BigDecimal e214;
	@JSONField(name = "E215")
	private BigDecimal e215;
	@JSONField(name = "E216")
	private BigDecimal e216;
	@JSONField(name = "E217")
	private BigDecimal e217;
	@JSONField(name = "E218")
	private BigDecimal e218;
	@JSONField(name = "E219")
	private BigDecimal e219;
	@JSONField(name = "E220")
	private BigDecimal e220;
	@JSONField(name = "E221")
	private BigDecimal e221;
	@JSONField(name = "E222")
	private BigDecimal e222;
	@JSONField(name = "E223")
	private BigDecimal e223;
	@JSONField(name = "E224")
	private BigDecimal e224;
	@JSONField(name = "E225")
	private BigDecimal e225;
	@JSONField(name = "E226")
	private BigDecimal e226;
	@JSONField(name = "E227")
	private BigDecimal e227;
	/**
	 * A BigDecimal cannot change after it is created, so the stored reading cannot be altered
	 * through the reference a getter hands out. Only the setter replaces it.
	 */
	@JSONField(name = "E228")
	private BigDecimal e228;
	@JSONField(name = "E229")
	private BigDecimal e229;
	@JSONField(name = "E230")
	private BigDecimal e230;
	@JSONField(name = "E231")
	private BigDecimal e231;
	@JSONField(name = "E232")
	private BigDecimal e232;
	@JSONField(name = "E233")
	private BigDecimal e233;
	@JSONField(name = "E234")
	private BigDecimal e234;
	@JSONField(name = "E235")
	private BigDecimal e235;
	@JSONField(name = "E236")
	private BigDecimal e236;
	@JSONField(name = "E237")
	private BigDecimal e237;
	@JSONField(name = "E238")
	private BigDecimal e238;
	@JSONField(name = "E239")
	private BigDecimal e239;
	@JSONField(name = "E240")
	private BigDecimal e240;
	@JSONField(name = "E241")
	private BigDecimal e241;
	@JSONField(name = "E242")
	private BigDecimal e242;
	@JSONField(name = "E243")
	private BigDecimal e243;
	@JSONField(name = "E244")
	private BigDecimal e244;
	@JSONField(name = "E245")
	private BigDecimal e245;
	@JSONField(name = "E246")
	private BigDecimal e246;
	@JSONField(name = "E247")
	private BigDecimal e247;
	@JSONField(name = "E248")
	private BigDecimal e248;
	@JSONField(name = "E249")
	private BigDecimal e249;
	@JSONField(name = "E250")
	private BigDecimal e250;
	@JSONField(name = "E251")
	private BigDecimal e251;
	@JSONField(name = "E252")
	private BigDecimal e252;
	@JSONField(name = "E253")
	private BigDecimal e253;
	@JSONField(name = "E254")
	private BigDecimal e254;
	@JSONField(name = "E255")
	private BigDecimal e255;
	@JSONField(name = "E256")
	private BigDecimal e256;
	@JSONField(name = "E257")
	private BigDecimal e257;
	@JSONField(name = "E258")
	private BigDecimal e258;
	@JSONField(name = "E259")
	private BigDecimal e259;
	@JSONField(name = "E260")
	private BigDecimal e260;
	@JSONField(name = "E261")
	private BigDecimal e261;
	@JSONField(name = "E262")
	private BigDecimal e262;
	@JSONField(name = "E263")
	private BigDecimal e263;
	@JSONField(name = "E264")
	private BigDecimal e264;
	@JSONField(name = "E265")
	private BigDecimal e265;
	@JSONField(name = "E266")
	private BigDecimal e266;
	@JSONField(name = "E267")
	private BigDecimal e267;
	@JSONField(name = "E268")
	private BigDecimal e268;
	@JSONField(name = "E269")
	private BigDecimal e269;
	@JSONField(name = "E270")
	private BigDecimal e270;
	@JSONField(name = "E271")
	private BigDecimal e271;
	@JSONField(name = "E272")
	private BigDecimal e272;
	@JSONField(name = "E273")
	private BigDecimal e273;
	@JSONField(name = "E274")
	private BigDecimal e274;
	@JSONField(name = "E275")
	private BigDecimal e275;
	@JSONField(name = "E276")
	private BigDecimal e276;
	@JSONField(name = "E277")
	private BigDecimal e277;
	@JSONField(name = "E278")
	private BigDecimal e278;
	@JSONField(name = "E279")
	private BigDecimal e279;
	@JSONField(name = "E280")
	private BigDecimal e280;
	@JSONField(name = "E281")
	private BigDecimal e281;
	@JSONField(name = "E282")
	private BigDecimal e282;
	@JSONField(name = "E283")
	private BigDecimal e283;
	@JSONField(name = "E284")
	private BigDecimal e284;
	@JSONField(name = "E285")
	private BigDecimal e285;
	@JSONField(name = "E286")
	private BigDecimal e286;
	@JSONField(name = "E287")
	private BigDecimal e287;
	/**
	 * This is the last slot. The count of 288 is fixed in the source, since nothing in the class
	 * computes or checks how many slots exist.
	 */
	@JSONField(name = "E288")
	private BigDecimal e288;
	/**
	 * Returns the boxed value. Unboxing it into a long, for instance by assigning it to a
	 * primitive, throws NullPointerException when no meter id was set.
	 */
	public Long getMeterDevId() {
		return meterDevId;
	}
	/**
	 * Accepts null and stores the reference without validation. The next pkJsonFieldValues call
	 * reports the new value at index 0.
	 */
	public void setMeterDevId(Long meterDevId) {
		this.meterDevId = meterDevId;
	}
	/**
	 * Hands out the stored Date instance itself. Calling setTime on what it returns changes this
	 * record's timestamp and its key value together.
	 */
	public Date getDataDate() {
		return dataDate;
	}
	/**
	 * Keeps the full millisecond value in memory. Truncation to the minute happens only when
	 * fastjson formats the field for output.
	 */
	public void setDataDate(Date dataDate) {
		this.dataDate = dataDate;
	}
	/**
	 * Returns the code exactly as stored, and null and the empty string stay distinct.
	 */
	public String getMgtOrgCode() {
		return mgtOrgCode;
	}
	public void setMgtOrgCode(String mgtOrgCode) {
		this.mgtOrgCode = mgtOrgCode;
	}
	public Long getAssetNo() {
		return assetNo;
	}
	/**
	 * Stores the asset number with no range or sign check, and null is accepted.
	 */
	public void setAssetNo(Long assetNo) {
		this.assetNo = assetNo;
	}
	public String getDataPointFlag() {
		return dataPointFlag;
	}
	/**
	 * Accepts any string, null included. No list of allowed flags is enforced here.
	 */
	public void setDataPointFlag(String dataPointFlag) {
		this.dataPointFlag = dataPointFlag;
	}
	public String getDataType() {
		return dataType;
	}
	/**
	 * Changing the data type changes the record's key, because this field is returned at index 2
	 * of pkJsonFieldValues.
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	/**
	 * fastjson derives the bean property e1 from this getter and setter and applies the JSONField
	 * name declared on the field. Each accessor must therefore be spelled with the same number as
	 * its field for the E1 key to reach it.
	 */
	public BigDecimal getE1() {
		return e1;
	}
	/**
	 * Passing null clears the slot. The setter touches only e1 and leaves every other field as it
	 * was.
	 */
	public void setE1(BigDecimal e1) {
		this.e1 = e1;
	}
	public BigDecimal getE2() {
		return e2;
	}
	public void setE2(BigDecimal e2) {
		this.e2 = e2;
	}
	public BigDecimal getE3() {
		return e3;
	}
	public void setE3(BigDecimal e3) {
		this.e3 = e3;
	}
	public BigDecimal getE4() {
		return e4;
	}
	public void setE4(BigDecimal e4) {
		this.e4 = e4;
	}
	public BigDecimal getE5() {
		return e5;
	}
	public void setE5(BigDecimal e5) {
		this.e5 = e5;
	}
	public BigDecimal getE6() {
		return e6;
	}
	public void setE6(BigDecimal e6) {
		this.e6 = e6;
	}
	public BigDecimal getE7() {
		return e7;
	}
	public void setE7(BigDecimal e7) {
		this.e7 = e7;
	}
	public BigDecimal getE8() {
		return e8;
	}
	public void setE8(BigDecimal e8) {
		this.e8 = e8;
	}
	public BigDecimal getE9() {
		return e9;
	}
	public void setE9(BigDecimal e9) {
		this.e9 = e9;
	}
	public BigDecimal getE10() {
		return e10;
	}
	public void setE10(BigDecimal e10) {
		this.e10 = e10;
	}
	public BigDecimal getE11() {
		return e11;
	}
	public void setE11(BigDecimal e11) {
		this.e11 = e11;
	}
	public BigDecimal getE12() {
		return e12;
	}
	public void setE12(BigDecimal e12) {
		this.e12 = e12;
	}
	public BigDecimal getE13() {
		return e13;
	}
	public void setE13(BigDecimal e13) {
		this.e13 = e13;
	}
	public BigDecimal getE14() {
		return e14;
	}
	public void setE14(BigDecimal e14) {
		this.e14 = e14;
	}
	public BigDecimal getE15() {
		return e15;
	}
	public void setE15(BigDecimal e15) {
		this.e15 = e15;
	}
	public BigDecimal getE16() {
		return e16;
	}
	public void setE16(BigDecimal e16) {
		this.e16 = e16;
	}
	public BigDecimal getE17() {
		return e17;
	}
	public void setE17(BigDecimal e17) {
		this.e17 = e17;
	}
	public BigDecimal getE18() {
		return e18;
	}
	public void setE18(BigDecimal e18) {
		this.e18 = e18;
	}
	public BigDecimal getE19() {
		return e19;
	}
	public void setE19(BigDecimal e19) {
		this.e19 = e19;
	}
	public BigDecimal getE20() {
		return e20;
	}
	public void setE20(BigDecimal e20) {
		this.e20 = e20;
	}
	public BigDecimal getE21() {
		return e21;
	}
	public void setE21(BigDecimal e21) {
		this.e21 = e21;
	}
	public BigDecimal getE22() {
		return e22;
	}
	public void setE22(BigDecimal e22) {
		this.e22 = e22;
	}
	public BigDecimal getE23() {
		return e23;
	}
	public void setE23(BigDecimal e23) {
		this.e23 = e23;
	}
	public BigDecimal getE24() {
		return e24;
	}
	public void setE24(BigDecimal e24) {
		this.e24 = e24;
	}
	public BigDecimal getE25() {
		return e25;
	}
	public void setE25(BigDecimal e25) {
		this.e25 = e25;
	}
	public BigDecimal getE26() {
		return e26;
	}
	public void setE26(BigDecimal e26) {
		this.e26 = e26;
	}
	public BigDecimal getE27() {
		return e27;
	}
	public void setE27(BigDecimal e27) {
		this.e27 = e27;
	}
	public BigDecimal getE28() {
		return e28;
	}
	public void setE28(BigDecimal e28) {
		this.e28 = e28;
	}
	public BigDecimal getE29() {
		return e29;
	}
	public void setE29(BigDecimal e29) {
		this.e29 = e29;
	}
	public BigDecimal getE30() {
		return e30;
	}
	public void setE30(BigDecimal e30) {
		this.e30 = e30;
	}
	public BigDecimal getE31() {
		return e31;
	}
	public void setE31(BigDecimal e31) {
		this.e31 = e31;
	}
	public BigDecimal getE32() {
		return e32;
	}
	public void setE32(BigDecimal e32) {
		this.e32 = e32;
	}
	public BigDecimal getE33() {
		return e33;
	}
	public void setE33(BigDecimal e33) {
		this.e33 = e33;
	}
	public BigDecimal getE34() {
		return e34;
	}
	public void setE34(BigDecimal e34) {
		this.e34 = e34;
	}
	public BigDecimal getE35() {
		return e35;
	}
	public void setE35(BigDecimal e35) {
		this.e35 = e35;
	}
	public BigDecimal getE36() {
		return e36;
	}
	public void setE36(BigDecimal e36) {
		this.e36 = e36;
	}
	public BigDecimal getE37() {
		return e37;
	}
	public void setE37(BigDecimal e37) {
		this.e37 = e37;
	}
	public BigDecimal getE38() {
		return e38;
	}
	public void setE38(BigDecimal e38) {
		this.e38 = e38;
	}
	public BigDecimal getE39() {
		return e39;
	}
	public void setE39(BigDecimal e39) {
		this.e39 = e39;
	}
	public BigDecimal getE40() {
		return e40;
	}
	public void setE40(BigDecimal e40) {
		this.e40 = e40;
	}
	public BigDecimal getE41() {
		return e41;
	}
	public void setE41(BigDecimal e41) {
		this.e41 = e41;
	}
	public BigDecimal getE42() {
		return e42;
	}
	public void setE42(BigDecimal e42) {
		this.e42 = e42;
	}
	public BigDecimal getE43() {
		return e43;
	}
	public void setE43(BigDecimal e43) {
		this.e43 = e43;
	}
	public BigDecimal getE44() {
		return e44;
	}
	public void setE44(BigDecimal e44) {
		this.e44 = e44;
	}
	public BigDecimal getE45() {
		return e45;
	}
	public void setE45(BigDecimal e45) {
		this.e45 = e45;
	}
	public BigDecimal getE46() {
		return e46;
	}
	public void setE46(BigDecimal e46) {
		this.e46 = e46;
	}
	public BigDecimal getE47() {
		return e47;
	}
	public void setE47(BigDecimal e47) {
		this.e47 = e47;
	}
	public BigDecimal getE48() {
		return e48;
	}
	public void setE48(BigDecimal e48) {
		this.e48 = e48;
	}
	public BigDecimal getE49() {
		return e49;
	}
	public void setE49(BigDecimal e49) {
		this.e49 = e49;
	}
	/**
	 * Every getter from getE1 to getE288 follows one form and returns its own field with no
	 * conversion, rounding or scaling. Values come back with the scale they were parsed or set
	 * with.
	 */
	public BigDecimal getE50() {
		return e50;
	}
	public void setE50(BigDecimal e50) {
		this.e50 = e50;
	}
	public BigDecimal getE51() {
		return e51;
	}
	public void setE51(BigDecimal e51) {
		this.e51 = e51;
	}
	public BigDecimal getE52() {
		return e52;
	}
	public void setE52(BigDecimal e52) {
		this.e52 = e52;
	}
	public BigDecimal getE53() {
		return e53;
	}
	public void setE53(BigDecimal e53) {
		this.e53 = e53;
	}
	public BigDecimal getE54() {
		return e54;
	}
	public void setE54(BigDecimal e54) {
		this.e54 = e54;
	}
	public BigDecimal getE55() {
		return e55;
	}
	public void setE55(BigDecimal e55) {
		this.e55 = e55;
	}
	public BigDecimal getE56() {
		return e56;
	}
	public void setE56(BigDecimal e56) {
		this.e56 = e56;
	}
	public BigDecimal getE57() {
		return e57;
	}
	public void setE57(BigDecimal e57) {
		this.e57 = e57;
	}
	public BigDecimal getE58() {
		return e58;
	}
	public void setE58(BigDecimal e58) {
		this.e58 = e58;
	}
	public BigDecimal getE59() {
		return e59;
	}
	public void setE59(BigDecimal e59) {
		this.e59 = e59;
	}
	public BigDecimal getE60() {
		return e60;
	}
	public void setE60(BigDecimal e60) {
		this.e60 = e60;
	}
	public BigDecimal getE61() {
		return e61;
	}
	public void setE61(BigDecimal e61) {
		this.e61 = e61;
	}
	public BigDecimal getE62() {
		return e62;
	}
	public void setE62(BigDecimal e62) {
		this.e62 = e62;
	}
	public BigDecimal getE63() {
		return e63;
	}
	public void setE63(BigDecimal e63) {
		this.e63 = e63;
	}
	public BigDecimal getE64() {
		return e64;
	}
	public void setE64(BigDecimal e64) {
		this.e64 = e64;
	}
	public BigDecimal getE65() {
		return e65;
	}
	public void setE65(BigDecimal e65) {
		this.e65 = e65;
	}
	public BigDecimal getE66() {
		return e66;
	}
	public void setE66(BigDecimal e66) {
		this.e66 = e66;
	}
	public BigDecimal getE67() {
		return e67;
	}
	public void setE67(BigDecimal e67) {
		this.e67 = e67;
	}
	public BigDecimal getE68() {
		return e68;
	}
	public void setE68(BigDecimal e68) {
		this.e68 = e68;
	}
	public BigDecimal getE69() {
		return e69;
	}
	public void setE69(BigDecimal e69) {
		this.e69 = e69;
	}
	public BigDecimal getE70() {
		return e70;
	}
	public void setE70(BigDecimal e70) {
		this.e70 = e70;
	}
	public BigDecimal getE71() {
		return e71;
	}
	public void setE71(BigDecimal e71) {
		this.e71 = e71;
	}
	public BigDecimal getE72() {
		return e72;
	}
	public void setE72(BigDecimal e72) {
		this.e72 = e72;
	}
	public BigDecimal getE73() {
		return e73;
	}
	public void setE73(BigDecimal e73) {
		this.e73 = e73;
	}
	public BigDecimal getE74() {
		return e74;
	}
	public void setE74(BigDecimal e74) {
		this.e74 = e74;
	}
	public BigDecimal getE75() {
		return e75;
	}
	public void setE75(BigDecimal e75) {
		this.e75 = e75;
	}
	public BigDecimal getE76() {
		return e76;
	}
	public void setE76(BigDecimal e76) {
		this.e76 = e76;
	}
	public BigDecimal getE77() {
		return e77;
	}
	public void setE77(BigDecimal e77) {
		this.e77 = e77;
	}
	public BigDecimal getE78() {
		return e78;
	}
	public void setE78(BigDecimal e78) {
		this.e78 = e78;
	}
	public BigDecimal getE79() {
		return e79;
	}
	public void setE79(BigDecimal e79) {
		this.e79 = e79;
	}
	public BigDecimal getE80() {
		return e80;
	}
	public void setE80(BigDecimal e80) {
		this.e80 = e80;
	}
	public BigDecimal getE81() {
		return e81;
	}
	public void setE81(BigDecimal e81) {
		this.e81 = e81;
	}
	public BigDecimal getE82() {
		return e82;
	}
	public void setE82(BigDecimal e82) {
		this.e82 = e82;
	}
	public BigDecimal getE83() {
		return e83;
	}
	public void setE83(BigDecimal e83) {
		this.e83 = e83;
	}
	public BigDecimal getE84() {
		return e84;
	}
	public void setE84(BigDecimal e84) {
		this.e84 = e84;
	}
	public BigDecimal getE85() {
		return e85;
	}
	public void setE85(BigDecimal e85) {
		this.e85 = e85;
	}
	public BigDecimal getE86() {
		return e86;
	}
	public void setE86(BigDecimal e86) {
		this.e86 = e86;
	}
	public BigDecimal getE87() {
		return e87;
	}
	public void setE87(BigDecimal e87) {
		this.e87 = e87;
	}
	public BigDecimal getE88() {
		return e88;
	}
	public void setE88(BigDecimal e88) {
		this.e88 = e88;
	}
	public BigDecimal getE89() {
		return e89;
	}
	public void setE89(BigDecimal e89) {
		this.e89 = e89;
	}
	public BigDecimal getE90() {
		return e90;
	}
	public void setE90(BigDecimal e90) {
		this.e90 = e90;
	}
	public BigDecimal getE91() {
		return e91;
	}
	public void setE91(BigDecimal e91) {
		this.e91 = e91;
	}
	public BigDecimal getE92() {
		return e92;
	}
	public void setE92(BigDecimal e92) {
		this.e92 = e92;
	}
	public BigDecimal getE93() {
		return e93;
	}
	public void setE93(BigDecimal e93) {
		this.e93 = e93;
	}
	public BigDecimal getE94() {
		return e94;
	}
	public void setE94(BigDecimal e94) {
		this.e94 = e94;
	}
	public BigDecimal getE95() {
		return e95;
	}
	public void setE95(BigDecimal e95) {
		this.e95 = e95;
	}
	public BigDecimal getE96() {
		return e96;
	}
	public void setE96(BigDecimal e96) {
		this.e96 = e96;
	}
	public BigDecimal getE97() {
		return e97;
	}
	public void setE97(BigDecimal e97) {
		this.e97 = e97;
	}
	public BigDecimal getE98() {
		return e98;
	}
	public void setE98(BigDecimal e98) {
		this.e98 = e98;
	}
	public BigDecimal getE99() {
		return e99;
	}
	public void setE99(BigDecimal e99) {
		this.e99 = e99;
	}
	/**
	 * Accessor names follow the digits of the field exactly, so getE100 pairs with e100 and the
	 * JSON key E100. There is no zero padding, and E10 and E100 are separate slots.
	 */
	public BigDecimal getE100() {
		return e100;
	}
	public void setE100(BigDecimal e100) {
		this.e100 = e100;
	}
	public BigDecimal getE101() {
		return e101;
	}
	public void setE101(BigDecimal e101) {
		this.e101 = e101;
	}
	public BigDecimal getE102() {
		return e102;
	}
	public void setE102(BigDecimal e102) {
		this.e102 = e102;
	}
	public BigDecimal getE103() {
		return e103;
	}
	public void setE103(BigDecimal e103) {
		this.e103 = e103;
	}
	public BigDecimal getE104() {
		return e104;
	}
	public void setE104(BigDecimal e104) {
		this.e104 = e104;
	}
	public BigDecimal getE105() {
		return e105;
	}
	public void setE105(BigDecimal e105) {
		this.e105 = e105;
	}
	public BigDecimal getE106() {
		return e106;
	}
	public void setE106(BigDecimal e106) {
		this.e106 = e106;
	}
	public BigDecimal getE107() {
		return e107;
	}
	public void setE107(BigDecimal e107) {
		this.e107 = e107;
	}
	public BigDecimal getE108() {
		return e108;
	}
	public void setE108(BigDecimal e108) {
		this.e108 = e108;
	}
	public BigDecimal getE109() {
		return e109;
	}
	public void setE109(BigDecimal e109) {
		this.e109 = e109;
	}
	public BigDecimal getE110() {
		return e110;
	}
	public void setE110(BigDecimal e110) {
		this.e110 = e110;
	}
	public BigDecimal getE111() {
		return e111;
	}
	public void setE111(BigDecimal e111) {
		this.e111 = e111;
	}
	public BigDecimal getE112() {
		return e112;
	}
	public void setE112(BigDecimal e112) {
		this.e112 = e112;
	}
	public BigDecimal getE113() {
		return e113;
	}
	public void setE113(BigDecimal e113) {
		this.e113 = e113;
	}
	public BigDecimal getE114() {
		return e114;
	}
	public void setE114(BigDecimal e114) {
		this.e114 = e114;
	}
	public BigDecimal getE115() {
		return e115;
	}
	public void setE115(BigDecimal e115) {
		this.e115 = e115;
	}
	public BigDecimal getE116() {
		return e116;
	}
	public void setE116(BigDecimal e116) {
		this.e116 = e116;
	}
	public BigDecimal getE117() {
		return e117;
	}
	public void setE117(BigDecimal e117) {
		this.e117 = e117;
	}
	public BigDecimal getE118() {
		return e118;
	}
	public void setE118(BigDecimal e118) {
		this.e118 = e118;
	}
	public BigDecimal getE119() {
		return e119;
	}
	public void setE119(BigDecimal e119) {
		this.e119 = e119;
	}
	public BigDecimal getE120() {
		return e120;
	}
	public void setE120(BigDecimal e120) {
		this.e120 = e120;
	}
	public BigDecimal getE121() {
		return e121;
	}
	public void setE121(BigDecimal e121) {
		this.e121 = e121;
	}
	public BigDecimal getE122() {
		return e122;
	}
	public void setE122(BigDecimal e122) {
		this.e122 = e122;
	}
	public BigDecimal getE123() {
		return e123;
	}
	public void setE123(BigDecimal e123) {
		this.e123 = e123;
	}
	public BigDecimal getE124() {
		return e124;
	}
	public void setE124(BigDecimal e124) {
		this.e124 = e124;
	}
	public BigDecimal getE125() {
		return e125;
	}
	public void setE125(BigDecimal e125) {
		this.e125 = e125;
	}
	public BigDecimal getE126() {
		return e126;
	}
	public void setE126(BigDecimal e126) {
		this.e126 = e126;
	}
	public BigDecimal getE127() {
		return e127;
	}
	public void setE127(BigDecimal e127) {
		this.e127 = e127;
	}
	public BigDecimal getE128() {
		return e128;
	}
	public void setE128(BigDecimal e128) {
		this.e128 = e128;
	}
	public BigDecimal getE129() {
		return e129;
	}
	public void setE129(BigDecimal e129) {
		this.e129 = e129;
	}
	public BigDecimal getE130() {
		return e130;
	}
	public void setE130(BigDecimal e130) {
		this.e130 = e130;
	}
	public BigDecimal getE131() {
		return e131;
	}
	public void setE131(BigDecimal e131) {
		this.e131 = e131;
	}
	public BigDecimal getE132() {
		return e132;
	}
	public void setE132(BigDecimal e132) {
		this.e132 = e132;
	}
	public BigDecimal getE133() {
		return e133;
	}
	public void setE133(BigDecimal e133) {
		this.e133 = e133;
	}
	public BigDecimal getE134() {
		return e134;
	}
	public void setE134(BigDecimal e134) {
		this.e134 = e134;
	}
	public BigDecimal getE135() {
		return e135;
	}
	public void setE135(BigDecimal e135) {
		this.e135 = e135;
	}
	public BigDecimal getE136() {
		return e136;
	}
	public void setE136(BigDecimal e136) {
		this.e136 = e136;
	}
	public BigDecimal getE137() {
		return e137;
	}
	public void setE137(BigDecimal e137) {
		this.e137 = e137;
	}
	public BigDecimal getE138() {
		return e138;
	}
	public void setE138(BigDecimal e138) {
		this.e138 = e138;
	}
	public BigDecimal getE139() {
		return e139;
	}
	public void setE139(BigDecimal e139) {
		this.e139 = e139;
	}
	public BigDecimal getE140() {
		return e140;
	}
	public void setE140(BigDecimal e140) {
		this.e140 = e140;
	}
	public BigDecimal getE141() {
		return e141;
	}
	public void setE141(BigDecimal e141) {
		this.e141 = e141;
	}
	public BigDecimal getE142() {
		return e142;
	}
	public void setE142(BigDecimal e142) {
		this.e142 = e142;
	}
	public BigDecimal getE143() {
		return e143;
	}
	public void setE143(BigDecimal e143) {
		this.e143= e143;
	}
	public BigDecimal getE144() {
		return e144;
	}
	public void setE144(BigDecimal e144) {
		this.e144 = e144;
	}
	public BigDecimal getE145() {
		return e145;
	}
	public void setE145(BigDecimal e145) {
		this.e145 = e145;
	}
	public BigDecimal getE146() {
		return e146;
	}
	public void setE146(BigDecimal e146) {
		this.e146 = e146;
	}
	public BigDecimal getE147() {
		return e147;
	}
	public void setE147(BigDecimal e147) {
		this.e147 = e147;
	}
	public BigDecimal getE148() {
		return e148;
	}
	public void setE148(BigDecimal e148) {
		this.e148 = e148;
	}
	public BigDecimal getE149() {
		return e149;
	}
	public void setE149(BigDecimal e149) {
		this.e149 = e149;
	}
	public BigDecimal getE150() {
		return e150;
	}
	/**
	 * Setters do no copying or rounding. A value set with scale 4 keeps scale 4 and is written out
	 * with those digits.
	 */
	public void setE150(BigDecimal e150) {
		this.e150 = e150;
	}
	public BigDecimal getE151() {
		return e151;
	}
	public void setE151(BigDecimal e151) {
		this.e151 = e151;
	}
	public BigDecimal getE152() {
		return e152;
	}
	public void setE152(BigDecimal e152) {
		this.e152 = e152;
	}
	public BigDecimal getE153() {
		return e153;
	}
	public void setE153(BigDecimal e153) {
		this.e153 = e153;
	}
	public BigDecimal getE154() {
		return e154;
	}
	public void setE154(BigDecimal e154) {
		this.e154 = e154;
	}
	public BigDecimal getE155() {
		return e155;
	}
	public void setE155(BigDecimal e155) {
		this.e155 = e155;
	}
	public BigDecimal getE156() {
		return e156;
	}
	public void setE156(BigDecimal e156) {
		this.e156 = e156;
	}
	public BigDecimal getE157() {
		return e157;
	}
	public void setE157(BigDecimal e157) {
		this.e157 = e157;
	}
	public BigDecimal getE158() {
		return e158;
	}
	public void setE158(BigDecimal e158) {
		this.e158 = e158;
	}
	public BigDecimal getE159() {
		return e159;
	}
	public void setE159(BigDecimal e159) {
		this.e159 = e159;
	}
	public BigDecimal getE160() {
		return e160;
	}
	public void setE160(BigDecimal e160) {
		this.e160 = e160;
	}
	public BigDecimal getE161() {
		return e161;
	}
	public void setE161(BigDecimal e161) {
		this.e161 = e161;
	}
	public BigDecimal getE162() {
		return e162;
	}
	public void setE162(BigDecimal e162) {
		this.e162 = e162;
	}
	public BigDecimal getE163() {
		return e163;
	}
	public void setE163(BigDecimal e163) {
		this.e163 = e163;
	}
	public BigDecimal getE164() {
		return e164;
	}
	public void setE164(BigDecimal e164) {
		this.e164 = e164;
	}
	public BigDecimal getE165() {
		return e165;
	}
	public void setE165(BigDecimal e165) {
		this.e165 = e165;
	}
	public BigDecimal getE166() {
		return e166;
	}
	public void setE166(BigDecimal e166) {
		this.e166 = e166;
	}
	public BigDecimal getE167() {
		return e167;
	}
	public void setE167(BigDecimal e167) {
		this.e167 = e167;
	}
	public BigDecimal getE168() {
		return e168;
	}
	public void setE168(BigDecimal e168) {
		this.e168 = e168;
	}
	public BigDecimal getE169() {
		return e169;
	}
	public void setE169(BigDecimal e169) {
		this.e169 = e169;
	}
	public BigDecimal getE170() {
		return e170;
	}
	public void setE170(BigDecimal e170) {
		this.e170 = e170;
	}
	public BigDecimal getE171() {
		return e171;
	}
	public void setE171(BigDecimal e171) {
		this.e171 = e171;
	}
	public BigDecimal getE172() {
		return e172;
	}
	public void setE172(BigDecimal e172) {
		this.e172 = e172;
	}
	public BigDecimal getE173() {
		return e173;
	}
	public void setE173(BigDecimal e173) {
		this.e173 = e173;
	}
	public BigDecimal getE174() {
		return e174;
	}
	public void setE174(BigDecimal e174) {
		this.e174 = e174;
	}
	public BigDecimal getE175() {
		return e175;
	}
	public void setE175(BigDecimal e175) {
		this.e175 = e175;
	}
	public BigDecimal getE176() {
		return e176;
	}
	public void setE176(BigDecimal e176) {
		this.e176 = e176;
	}
	public BigDecimal getE177() {
		return e177;
	}
	public void setE177(BigDecimal e177) {
		this.e177 = e177;
	}
	public BigDecimal getE178() {
		return e178;
	}
	public void setE178(BigDecimal e178) {
		this.e178 = e178;
	}
	public BigDecimal getE179() {
		return e179;
	}
	public void setE179(BigDecimal e179) {
		this.e179 = e179;
	}
	public BigDecimal getE180() {
		return e180;
	}
	public void setE180(BigDecimal e180) {
		this.e180 = e180;
	}
	public BigDecimal getE181() {
		return e181;
	}
	public void setE181(BigDecimal e181) {
		this.e181 = e181;
	}
	public BigDecimal getE182() {
		return e182;
	}
	public void setE182(BigDecimal e182) {
		this.e182 = e182;
	}
	public BigDecimal getE183() {
		return e183;
	}
	public void setE183(BigDecimal e183) {
		this.e183 = e183;
	}
	public BigDecimal getE184() {
		return e184;
	}
	public void setE184(BigDecimal e184) {
		this.e184 = e184;
	}
	public BigDecimal getE185() {
		return e185;
	}
	public void setE185(BigDecimal e185) {
		this.e185 = e185;
	}
	public BigDecimal getE186() {
		return e186;
	}
	public void setE186(BigDecimal e186) {
		this.e186 = e186;
	}
	public BigDecimal getE187() {
		return e187;
	}
	public void setE187(BigDecimal e187) {
		this.e187 = e187;
	}
	public BigDecimal getE188() {
		return e188;
	}
	public void setE188(BigDecimal e188) {
		this.e188 = e188;
	}
	public BigDecimal getE189() {
		return e189;
	}
	public void setE189(BigDecimal e189) {
		this.e189 = e189;
	}
	public BigDecimal getE190() {
		return e190;
	}
	public void setE190(BigDecimal e190) {
		this.e190 = e190;
	}
	public BigDecimal getE191() {
		return e191;
	}
	public void setE191(BigDecimal e191) {
		this.e191 = e191;
	}
	public BigDecimal getE192() {
		return e192;
	}
	public void setE192(BigDecimal e192) {
		this.e192 = e192;
	}
	public BigDecimal getE193() {
		return e193;
	}
	public void setE193(BigDecimal e193) {
		this.e193 = e193;
	}
	public BigDecimal getE194() {
		return e194;
	}
	public void setE194(BigDecimal e194) {
		this.e194 = e194;
	}
	public BigDecimal getE195() {
		return e195;
	}
	public void setE195(BigDecimal e195) {
		this.e195 = e195;
	}
	public BigDecimal getE196() {
		return e196;
	}
	public void setE196(BigDecimal e196) {
		this.e196 = e196;
	}
	public BigDecimal getE197() {
		return e197;
	}
	public void setE197(BigDecimal e197) {
		this.e197 = e197;
	}
	public BigDecimal getE198() {
		return e198;
	}
	public void setE198(BigDecimal e198) {
		this.e198 = e198;
	}
	public BigDecimal getE199() {
		return e199;
	}
	public void setE199(BigDecimal e199) {
		this.e199 = e199;
	}
	/**
	 * Getters have no side effects. Calling them in any order, or repeatedly, returns the same
	 * references until a setter runs.
	 */
	public BigDecimal getE200() {
		return e200;
	}
	public void setE200(BigDecimal e200) {
		this.e200 = e200;
	}
	public BigDecimal getE201() {
		return e201;
	}
	public void setE201(BigDecimal e201) {
		this.e201 = e201;
	}
	public BigDecimal getE202() {
		return e202;
	}
	public void setE202(BigDecimal e202) {
		this.e202 = e202;
	}
	public BigDecimal getE203() {
		return e203;
	}
	public void setE203(BigDecimal e203) {
		this.e203 = e203;
	}
	public BigDecimal getE204() {
		return e204;
	}
	public void setE204(BigDecimal e204) {
		this.e204 = e204;
	}
	public BigDecimal getE205() {
		return e205;
	}
	public void setE205(BigDecimal e205) {
		this.e205 = e205;
	}
	public BigDecimal getE206() {
		return e206;
	}
	public void setE206(BigDecimal e206) {
		this.e206 = e206;
	}
	public BigDecimal getE207() {
		return e207;
	}
	public void setE207(BigDecimal e207) {
		this.e207 = e207;
	}
	public BigDecimal getE208() {
		return e208;
	}
	public void setE208(BigDecimal e208) {
		this.e208 = e208;
	}
	public BigDecimal getE209() {
		return e209;
	}
	public void setE209(BigDecimal e209) {
		this.e209 = e209;
	}
	public BigDecimal getE210() {
		return e210;
	}
	public void setE210(BigDecimal e210) {
		this.e210 = e210;
	}
	public BigDecimal getE211() {
		return e211;
	}
	public void setE211(BigDecimal e211) {
		this.e211 = e211;
	}
	public BigDecimal getE212() {
		return e212;
	}
	public void setE212(BigDecimal e212) {
		this.e212 = e212;
	}
	public BigDecimal getE213() {
		return e213;
	}
	public void setE213(BigDecimal e213) {
		this.e213 = e213;
	}
	public BigDecimal getE214() {
		return e214;
	}
	public void setE214(BigDecimal e214) {
		this.e214 = e214;
	}
	public BigDecimal getE215() {
		return e215;
	}
	public void setE215(BigDecimal e215) {
		this.e215 = e215;
	}
	public BigDecimal getE216() {
		return e216;
	}
	public void setE216(BigDecimal e216) {
		this.e216 = e216;
	}
	public BigDecimal getE217() {
		return e217;
	}
	public void setE217(BigDecimal e217) {
		this.e217 = e217;
	}
	public BigDecimal getE218() {
		return e218;
	}
	public void setE218(BigDecimal e218) {
		this.e218 = e218;
	}
	public BigDecimal getE219() {
		return e219;
	}
	public void setE219(BigDecimal e219) {
		this.e219 = e219;
	}
	public BigDecimal getE220() {
		return e220;
	}
	public void setE220(BigDecimal e220) {
		this.e220 = e220;
	}
	public BigDecimal getE221() {
		return e221;
	}
	public void setE221(BigDecimal e221) {
		this.e221 = e221;
	}
	public BigDecimal getE222() {
		return e222;
	}
	public void setE222(BigDecimal e222) {
		this.e222 = e222;
	}
	public BigDecimal getE223() {
		return e223;
	}
	public void setE223(BigDecimal e223) {
		this.e223 = e223;
	}
	public BigDecimal getE224() {
		return e224;
	}
	public void setE224(BigDecimal e224) {
		this.e224 = e224;
	}
	public BigDecimal getE225() {
		return e225;
	}
	public void setE225(BigDecimal e225) {
		this.e225 = e225;
	}
	public BigDecimal getE226() {
		return e226;
	}
	public void setE226(BigDecimal e226) {
		this.e226 = e226;
	}
	public BigDecimal getE227() {
		return e227;
	}
	public void setE227(BigDecimal e227) {
		this.e227 = e227;
	}
	public BigDecimal getE228() {
		return e228;
	}
	public void setE228(BigDecimal e228) {
		this.e228 = e228;
	}
	public BigDecimal getE229() {
		return e229;
	}
	public void setE229(BigDecimal e229) {
		this.e229 = e229;
	}
	public BigDecimal getE230() {
		return e230;
	}
	public void setE230(BigDecimal e230) {
		this.e230 = e230;
	}
	public BigDecimal getE231() {
		return e231;
	}
	public void setE231(BigDecimal e231) {
		this.e231 = e231;
	}
	public BigDecimal getE232() {
		return e232;
	}
	public void setE232(BigDecimal e232) {
		this.e232 = e232;
	}
	public BigDecimal getE233() {
		return e233;
	}
	public void setE233(BigDecimal e233) {
		this.e233 = e233;
	}
	public BigDecimal getE234() {
		return e234;
	}
	public void setE234(BigDecimal e234) {
		this.e234 = e234;
	}
	public BigDecimal getE235() {
		return e235;
	}
	public void setE235(BigDecimal e235) {
		this.e235 = e235;
	}
	public BigDecimal getE236() {
		return e236;
	}
	public void setE236(BigDecimal e236) {
		this.e236 = e236;
	}
	public BigDecimal getE237() {
		return e237;
	}
	public void setE237(BigDecimal e237) {
		this.e237 = e237;
	}
	public BigDecimal getE238() {
		return e238;
	}
	public void setE238(BigDecimal e238) {
		this.e238 = e238;
	}
	public BigDecimal getE239() {
		return e239;
	}
	public void setE239(BigDecimal e239) {
		this.e239 = e239;
	}
	public BigDecimal getE240() {
		return e240;
	}
	public void setE240(BigDecimal e240) {
		this.e240 = e240;
	}
	public BigDecimal getE241() {
		return e241;
	}
	public void setE241(BigDecimal e241) {
		this.e241 = e241;
	}
	public BigDecimal getE242() {
		return e242;
	}
	public void setE242(BigDecimal e242) {
		this.e242 = e242;
	}
	public BigDecimal getE243() {
		return e243;
	}
	public void setE243(BigDecimal e243) {
		this.e243 = e243;
	}
	public BigDecimal getE244() {
		return e244;
	}
	public void setE244(BigDecimal e244) {
		this.e244 = e244;
	}
	public BigDecimal getE245() {
		return e245;
	}
	public void setE245(BigDecimal e245) {
		this.e245 = e245;
	}
	public BigDecimal getE246() {
		return e246;
	}
	public void setE246(BigDecimal e246) {
		this.e246 = e246;
	}
	public BigDecimal getE247() {
		return e247;
	}
	public void setE247(BigDecimal e247) {
		this.e247 = e247;
	}
	public BigDecimal getE248() {
		return e248;
	}
	public void setE248(BigDecimal e248) {
		this.e248 = e248;
	}
	public BigDecimal getE249() {
		return e249;
	}
	public void setE249(BigDecimal e249) {
		this.e249 = e249;
	}
	public BigDecimal getE250() {
		return e250;
	}
	public void setE250(BigDecimal e250) {
		this.e250 = e250;
	}
	public BigDecimal getE251() {
		return e251;
	}
	public void setE251(BigDecimal e251) {
		this.e251 = e251;
	}
	public BigDecimal getE252() {
		return e252;
	}
	public void setE252(BigDecimal e252) {
		this.e252 = e252;
	}
	public BigDecimal getE253() {
		return e253;
	}
	public void setE253(BigDecimal e253) {
		this.e253 = e253;
	}
	public BigDecimal getE254() {
		return e254;
	}
	public void setE254(BigDecimal e254) {
		this.e254 = e254;
	}
	public BigDecimal getE255() {
		return e255;
	}
	public void setE255(BigDecimal e255) {
		this.e255 = e255;
	}
	/**
	 * None of the accessors is synchronized. One thread filling slots while another reads them
	 * needs coordination outside this class.
	 */
	public BigDecimal getE256() {
		return e256;
	}
	public void setE256(BigDecimal e256) {
		this.e256 = e256;
	}
	public BigDecimal getE257() {
		return e257;
	}
	public void setE257(BigDecimal e257) {
		this.e257 = e257;
	}
	public BigDecimal getE258() {
		return e258;
	}
	public void setE258(BigDecimal e258) {
		this.e258 = e258;
	}
	public BigDecimal getE259() {
		return e259;
	}
	public void setE259(BigDecimal e259) {
		this.e259 = e259;
	}
	public BigDecimal getE260() {
		return e260;
	}
	public void setE260(BigDecimal e260) {
		this.e260 = e260;
	}
	public BigDecimal getE261() {
		return e261;
	}
	public void setE261(BigDecimal e261) {
		this.e261 = e261;
	}
	public BigDecimal getE262() {
		return e262;
	}
	public void setE262(BigDecimal e262) {
		this.e262 = e262;
	}
	public BigDecimal getE263() {
		return e263;
	}
	public void setE263(BigDecimal e263) {
		this.e263 = e263;
	}
	public BigDecimal getE264() {
		return e264;
	}
	public void setE264(BigDecimal e264) {
		this.e264 = e264;
	}
	public BigDecimal getE265() {
		return e265;
	}
	public void setE265(BigDecimal e265) {
		this.e265 = e265;
	}
	public BigDecimal getE266() {
		return e266;
	}
	public void setE266(BigDecimal e266) {
		this.e266 = e266;
	}
	public BigDecimal getE267() {
		return e267;
	}
	public void setE267(BigDecimal e267) {
		this.e267 = e267;
	}
	public BigDecimal getE268() {
		return e268;
	}
	public void setE268(BigDecimal e268) {
		this.e268 = e268;
	}
	public BigDecimal getE269() {
		return e269;
	}
	public void setE269(BigDecimal e269) {
		this.e269 = e269;
	}
	public BigDecimal getE270() {
		return e270;
	}
	public void setE270(BigDecimal e270) {
		this.e270 = e270;
	}
	public BigDecimal getE271() {
		return e271;
	}
	public void setE271(BigDecimal e271) {
		this.e271 = e271;
	}
	public BigDecimal getE272() {
		return e272;
	}
	public void setE272(BigDecimal e272) {
		this.e272 = e272;
	}
	public BigDecimal getE273() {
		return e273;
	}
	public void setE273(BigDecimal e273) {
		this.e273 = e273;
	}
	public BigDecimal getE274() {
		return e274;
	}
	public void setE274(BigDecimal e274) {
		this.e274 = e274;
	}
	public BigDecimal getE275() {
		return e275;
	}
	public void setE275(BigDecimal e275) {
		this.e275 = e275;
	}
	public BigDecimal getE276() {
		return e276;
	}
	public void setE276(BigDecimal e276) {
		this.e276 = e276;
	}
	public BigDecimal getE277() {
		return e277;
	}
	public void setE277(BigDecimal e277) {
		this.e277 = e277;
	}
	public BigDecimal getE278() {
		return e278;
	}
	public void setE278(BigDecimal e278) {
		this.e278 = e278;
	}
	public BigDecimal getE279() {
		return e279;
	}
	public void setE279(BigDecimal e279) {
		this.e279 = e279;
	}
	public BigDecimal getE280() {
		return e280;
	}
	public void setE280(BigDecimal e280) {
		this.e280 = e280;
	}
	public BigDecimal getE281() {
		return e281;
	}
	public void setE281(BigDecimal e281) {
		this.e281 = e281;
	}
	public BigDecimal getE282() {
		return e282;
	}
	public void setE282(BigDecimal e282) {
		this.e282 = e282;
	}
	public BigDecimal getE283() {
		return e283;
	}
	public void setE283(BigDecimal e283) {
		this.e283 = e283;
	}
	public BigDecimal getE284() {
		return e284;
	}
	public void setE284(BigDecimal e284) {
		this.e284 = e284;
	}
	public BigDecimal getE285() {
		return e285;
	}
	public void setE285(BigDecimal e285) {
		this.e285 = e285;
	}
	public BigDecimal getE286() {
		return e286;
	}
	public void setE286(BigDecimal e286) {
		this.e286 = e286;
	}
	public BigDecimal getE287() {
		return e287;
	}
	public void setE287(BigDecimal e287) {
		this.e287 = e287;
	}
	/**
	 * This is the last accessor pair. No getter or setter exists for any slot beyond E288, which
	 * matches the field count.
	 */
	public BigDecimal getE288() {
		return e288;
	}
	public void setE288(BigDecimal e288) {
		this.e288 = e288;
	}
	@Override
	public void update(AMeterEnergyMin aMeterEnergyMin) {
	}
	/**
	 * Returns the JSON key names of the three key fields, not their Java field names. The order
	 * METER_DEV_ID, DATA_DATE, DATA_TYPE must stay aligned with pkJsonFieldValues, so that index i
	 * in one array describes index i in the other.
	 */
	@Override
	public String[] pkJsonFieldNames() {
		// A new array is built on each call, so a caller that changes the returned array does not
		// affect later calls. These names must match the JSONField annotations above. Renaming an
		// annotation without this list would leave a key name that no field carries.
		String[] primaryKeys = {"METER_DEV_ID","DATA_DATE","DATA_TYPE"};
		return primaryKeys;
	}
	/**
	 * Reads the three key fields at call time and returns them in the order of pkJsonFieldNames.
	 * For a record with meterDevId 1001, some Date d and dataType "02", it returns {1001L, d,
	 * "02"}. That pairs index 0 with METER_DEV_ID, index 1 with DATA_DATE and index 2 with
	 * DATA_TYPE.
	 */
	@Override
	public Object[] pkJsonFieldValues() {
		// Each value goes into the array as its object. The Long stays boxed, and the Date is the
		// stored instance rather than its formatted text. Any unset field appears as null, so a
		// record read before its key fields are set yields {null, null, null}.
		Object[] primaryKeys = {meterDevId,dataDate,dataType};
		return primaryKeys;
	}
	
	
}
