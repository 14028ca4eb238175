/*
 * Gathers the system preferences sections into one object. Each field is either a nested settings
 * object, such as the ETA, journey planner, payment or ticket title sections, or a single flag or
 * string. All twenty-five fields are final and assigned only in the constructor, and the class has
 * no setters, so an instance never changes which objects it holds once built. Readers fetch a
 * section through its getter and then read that section's own getters.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

public class SystemPreferencesResponse {
    /**
     * afcSync and useFavoritesLocalPersistence are primitive booleans, so unlike the object-typed
     * sections they can never be null.
     */
    private final boolean afcSync;
    private final RiderTypeResponse defaultRiderType;
    private final SystemPreferencesEta eta;
    private final SystemPreferencesJourneyPlanner journeyPlanner;
    private final SysPrefLocalisation localisation;
    private final SysPrefMap map;
    private final SysPrefMasterData masterData;
    private final SysPrefNearbyConfig nearbyConfig;
    private final SysPrefPayment payment;
    /**
     * Kept as a String rather than a number; anything that needs a day count must parse it, and a
     * null or non-numeric value is stored without complaint.
     */
    private final String riderTypeRenewDaysBeforeExpiration;
    private final SysPrefSmsQuotaConfig smsQuotaConfig;
    private final CalendarPreferences calendarPreferences;
    private final General general;
    private final Arrivals arrivals;
    private final CaptchaPreferences captchaPreferences;
    private final GeneralUi generalUi;
    private final PurchasePreference purchasePreference;
    private final Reminders reminders;
    private final SmartCardPreferences smartCardPreferences;
    private final TicketTitle ticketTitle;
    private final boolean useFavoritesLocalPersistence;
    private final VehiclePreferences vehiclePreferences;
    private final PurchaseHistoryPreferences purchaseHistoryPreferences;
    private final RegistrationPreferences registrationPreferences;
    private final Issues issues;
    
	/**
	 * Twenty-five positional parameters, several of them sharing a type: afcSync and
	 * useFavoritesLocalPersistence are both boolean, so swapping them, or two same-typed
	 * arguments, compiles and silently mixes up settings.
	 */
	public SystemPreferencesResponse(boolean afcSync, RiderTypeResponse defaultRiderType,
			SystemPreferencesEta eta, SystemPreferencesJourneyPlanner journeyPlanner,
			SysPrefLocalisation localisation, SysPrefMap map, SysPrefMasterData masterData,
			SysPrefNearbyConfig nearbyConfig, SysPrefPayment payment, String riderTypeRenewDaysBeforeExpiration,
			SysPrefSmsQuotaConfig smsQuotaConfig, CalendarPreferences calendarPreferences, General general,
			Arrivals arrivals, CaptchaPreferences captchaPreferences, GeneralUi generalUi,
			PurchasePreference purchasePreference, Reminders reminders, SmartCardPreferences smartCardPreferences,
			TicketTitle ticketTitle, boolean useFavoritesLocalPersistence, VehiclePreferences vehiclePreferences, PurchaseHistoryPreferences purchaseHistoryPreferences, RegistrationPreferences registrationPreferences, Issues issues) {
		// Calls Object's no-argument constructor, which Java would insert anyway; it has no effect
		// on the fields.
		super();
		// Each argument goes straight into its field with no null check, so any section can be
		// null and its getter then returns null.
		this.afcSync = afcSync;
		this.defaultRiderType = defaultRiderType;
		this.eta = eta;
		this.journeyPlanner = journeyPlanner;
		this.localisation = localisation;
		this.map = map;
		this.masterData = masterData;
		this.nearbyConfig = nearbyConfig;
		this.payment = payment;
		this.riderTypeRenewDaysBeforeExpiration = riderTypeRenewDaysBeforeExpiration;
		this.smsQuotaConfig = smsQuotaConfig;
		this.calendarPreferences = calendarPreferences;
		this.general = general;
		this.arrivals = arrivals;
		this.captchaPreferences = captchaPreferences;
		this.generalUi = generalUi;
		this.purchasePreference = purchasePreference;
		this.reminders = reminders;
		this.smartCardPreferences = smartCardPreferences;
		this.ticketTitle = ticketTitle;
		this.useFavoritesLocalPersistence = useFavoritesLocalPersistence;
		this.vehiclePreferences = vehiclePreferences;
		this.purchaseHistoryPreferences = purchaseHistoryPreferences;
		this.registrationPreferences = registrationPreferences;
		this.issues = issues;
	}
	public boolean isAfcSync() {
		return afcSync;
	}
	public RiderTypeResponse getDefaultRiderType() {
		return defaultRiderType;
	}
	/**
	 * Returns the shared nested object, so a chained read such as getEta().getRefreshInterval()
	 * needs that section to be non-null.
	 */
	public SystemPreferencesEta getEta() {
		return eta;
	}
	public SystemPreferencesJourneyPlanner getJourneyPlanner() {
		return journeyPlanner;
	}
	public SysPrefLocalisation getLocalisation() {
		return localisation;
	}
	public SysPrefMap getMap() {
		return map;
	}
	public SysPrefMasterData getMasterData() {
		return masterData;
	}
	public SysPrefNearbyConfig getNearbyConfig() {
		return nearbyConfig;
	}
	public SysPrefPayment getPayment() {
		return payment;
	}
	public String getRiderTypeRenewDaysBeforeExpiration() {
		return riderTypeRenewDaysBeforeExpiration;
	}
	public SysPrefSmsQuotaConfig getSmsQuotaConfig() {
		return smsQuotaConfig;
	}
	public CalendarPreferences getCalendarPreferences() {
		return calendarPreferences;
	}
	public General getGeneral() {
		return general;
	}
	public Arrivals getArrivals() {
		return arrivals;
	}
	public CaptchaPreferences getCaptchaPreferences() {
		return captchaPreferences;
	}
	public GeneralUi getGeneralUi() {
		return generalUi;
	}
	public PurchasePreference getPurchasePreference() {
		return purchasePreference;
	}
	public Reminders getReminders() {
		return reminders;
	}
	public SmartCardPreferences getSmartCardPreferences() {
		return smartCardPreferences;
	}
	public TicketTitle getTicketTitle() {
		return ticketTitle;
	}
	/**
	 * The primitive field means this always yields true or false, never null.
	 */
	public boolean isUseFavoritesLocalPersistence() {
		return useFavoritesLocalPersistence;
	}
	public VehiclePreferences getVehiclePreferences() {
		return vehiclePreferences;
	}
	public PurchaseHistoryPreferences getPurchaseHistoryPreferences() {
		return purchaseHistoryPreferences;
	}
	public RegistrationPreferences getRegistrationPreferences() {
		return registrationPreferences;
	}
	public Issues getIssues() {
		return issues;
	}
	@Override
	public String toString() {
		// Concatenating each section calls that section's own toString, so the output nests the
		// settings; a null section prints as null.
		return "SystemPreferencesResponse{afcSync=" + afcSync + ", defaultRiderType=" + defaultRiderType + ", eta="
				+ eta + ", journeyPlanner=" + journeyPlanner + ", localisation=" + localisation + ", map=" + map
				+ ", masterData=" + masterData + ", nearbyConfig=" + nearbyConfig + ", payment=" + payment
				+ ", riderTypeRenewDaysBeforeExpiration='" + riderTypeRenewDaysBeforeExpiration + "', smsQuotaConfig="
				+ smsQuotaConfig + ", calendarPreferences=" + calendarPreferences + ", general=" + general
				+ ", arrivals=" + arrivals + ", captchaPreferences=" + captchaPreferences + ", generalUi=" + generalUi
				+ ", purchasePreference=" + purchasePreference + ", reminders=" + reminders
				+ ", smartCardPreferences=" + smartCardPreferences + ", ticketTitle=" + ticketTitle
				+ ", useFavoritesLocalPersistence=" + useFavoritesLocalPersistence + ", vehiclePreferences="
				+ vehiclePreferences + "}";
	}
}
