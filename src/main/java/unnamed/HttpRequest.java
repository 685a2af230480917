/*
 * Holds the settings for one HTTP request: the target address, the method, an optional referer,
 * and one post field name and value. The full constructor normalises the method to GET or POST.
 * The post-field getters return empty text unless the method is POST. toString builds a multi-line
 * text description of the settings.
 */
package unnamed;

/**
 * Http请求对象
 */
public final class HttpRequest
{
	public boolean sendReferer = false;
	public String referer = null;
	public String method = "GET";
    private String postFieldName = "";
    private String postFieldValue = "";
    public String href = null;
    
    

    public HttpRequest(boolean sendReferer, String method, String postFieldName, String postFieldValue, String href, String referer)
    {
    	this.sendReferer = sendReferer;
    	// The method is compared without regard to case, and anything other than "get" becomes
    	// POST, so "put" or "" both give POST. A null method throws NullPointerException.
    	if ( method.toLowerCase().equals("get") )
    	{
    		this.method = "GET";
    	}
    	else
    	{
    		this.method = "POST";
    	}
    	this.postFieldName = postFieldName;
    	this.postFieldValue = postFieldValue;
        this.href = href;
        this.referer = referer;
    }

    /**
     * @param href
     *            网址
     */
    public HttpRequest(String href)
    {
        this.href = href;
    }

    public HttpRequest(){}

    /**
     * 
     * 功能描述：返回postField属性名，如果访问方式是GET，则返回 空字符串
     * 
     * @return String
     */
    public final String getPostFieldName()
    {
    	// The no-argument and href-only constructors leave the method as GET, so for those objects
    	// this returns "" unless method is later set to some form of "post".
    	if ( !this.method.toLowerCase().equals("post") )
    		return "";
        return this.postFieldName;
    }

    /**
     * 功能描述：返回postField属性值，如果访问方式是GET，则返回 空字符串
     * @return String
     */
    public final String getPostFieldValue()
    {
    	if ( !this.method.toLowerCase().equals("post") )
    		return "";
        return this.postFieldValue;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public final String toString()
    {
        String httpReqDesc = "\n";
        httpReqDesc += ("方法 : " + this.method + "\n");
        httpReqDesc += ("是否需要发送Referer : " + this.sendReferer + "\n"); 
        httpReqDesc += ("href : " + this.href + "\n");
        // Both post fields default to "", so these lines are printed unless the full constructor
        // was given null.
        if (this.postFieldName != null)
        {
        	httpReqDesc += ("postField属性名 : " + this.postFieldName + "\n");
        }
        if (this.postFieldValue != null)
        {
        	httpReqDesc += ("postField属性值 : " + this.postFieldValue + "\n");
        }
        if (this.referer != null)
        {
        	httpReqDesc += ("Referer = " + this.referer + "\n");
        }
        return httpReqDesc;
    }
}
