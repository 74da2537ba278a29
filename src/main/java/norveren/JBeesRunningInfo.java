package norveren;

/** running information 
 */
public class JBeesRunningInfo{
	/**
	 * Links a URL being fetched to the team handling it.
	 */
	private String url;
	private JBeesTeam jbt;
	
	/** initialize object information
	 */
	public JBeesRunningInfo(String url,JBeesTeam jbt){
		this.url=url;
		this.jbt=jbt;
	}
	
	/** get fetching url
	 */
	public String getURL(){
		return url;
	}

	/** get processing team information
	 */
	public JBeesTeam getJBeesTeam(){
		return jbt;
	}
}
