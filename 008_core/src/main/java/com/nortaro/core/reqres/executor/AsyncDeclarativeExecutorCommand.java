package com.nortaro.core.reqres.executor;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.QueueMessageAttrs;
import com.nortaro.core.reqres.filter.MessageProperties;
import com.nortaro.core.reqres.filter.MessagePropertiesImpl;
import com.nortaro.core.reqres.filter.ReservedPropertyNames;
import com.nortaro.core.reqres.result.AsyncAck;
import com.nortaro.core.reqres.result.ErrorStatus;
import com.nortaro.core.reqres.result.Result;
import com.nortaro.core.reqres.result.ResultRelayer;
import com.nortaro.core.reqres.result.ServiceResult;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.reqres.service.AsyncService;
import com.nortaro.core.reqres.service.ExecutionStateReader;
import com.nortaro.core.reqres.util.internal.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * TYPE:
 *
 * Concrete class
 *
 * DESCRIPTION:
 *
 * Executor command for asynchronous declarative services whose results are
 * sent back over a queue.
 */

final class AsyncDeclarativeExecutorCommand
    extends DeclarativeExecutorCommand
{
  //-----------------------------------------------------------------------------
  // Constants
  //-----------------------------------------------------------------------------

  protected static final String LOG_NAME =
    AsyncDeclarativeExecutorCommand.class.getName();


  //-----------------------------------------------------------------------------
  // Contructors
  //-----------------------------------------------------------------------------

  /**
   * Hidden constructor.
   */

  protected AsyncDeclarativeExecutorCommand()
  {
    // Do nothing.
  }


  //-----------------------------------------------------------------------------
  // Public Instance Methods
  //-----------------------------------------------------------------------------

  /**
   * {@inheritDoc}
   * <p>
   * Returns immediately with a implementation of AsyncAck and sets up the
   * machinery which will relay the ServiceResult placed in a queue.
   */

  public Result execute()
  {
    // Any service that is not an AsyncService throws ClassCastException here.
    AsyncService service = ( AsyncService )getService();
    ABID id = service.getIdentifier();
    Logger.finer( LOG_NAME, "execute", "Executing the command, ID = "+id );

    // Acknowledge the request immediately.

    AsyncAck returned = new AsyncAck( id );

    // Set up the relay machinery for incoming ServiceResult.

    returned.setRelayer( new ResultRelayer( id,
        ExecutionStateReader.getFilter( service ).getSelector()));
    // The ack is returned before any service work runs. The ServiceResult is produced later by
    // executeLater and reaches the client through the relayer.
    return returned;
  }

  /**
   * Runs the strategy and sends the ServiceResult on the queue channel. A strategy failure is sent
   * as an error status rather than thrown, so the client still gets a reply.
   */
  public void executeLater()
  {
    ABID id = getService().getIdentifier();
    Logger.finer( LOG_NAME, "executeLater", "Executing the command, ID = "+id );

    // Generate the result for return to asynchronous client.

    ServiceResult res = new ServiceResult( id );
    try
    {
      res.setContents( getStrategy().execute( getService() ));
    }
    catch ( ExecutorException ee )
    {
      res.setErrorStatus( new ErrorStatus( ee ));
    }

    // Construct message properties for the response. These just contain the ID.
    // They are set up in such a way that a JMS filter can read them -- that is,
    // they are formatted in a text version of the equivalent JMS property, and
    // the corresponding names and values are entered into sPropMap.

    MessageProperties p = new MessagePropertiesImpl();

    // Now send it back to the client.
    try
    {
      Logger.finer( LOG_NAME, "executeLater",
        "Send back the results to the client, ID = "+ res.getIdentifier());
      // The property name must equal the sPropMap key, which supplies its JMS type for the
      // receiving filter.
      p.setProperty( "ServiceID", res.getIdentifier().toString());
      getChannel().send( res, new QueueMessageAttrs( p, sPropMap ));
    }
    catch ( RequestResponseException rre )
    {
      // A send failure is only logged. No other reply is sent, so the client receives nothing for
      // this ID.
      Logger.warning( LOG_NAME, "executeLater", "Could not send result to client", rre );
    }
  }

  //-----------------------------------------------------------------------------
  // Static Initialization Block (Class/Mapping Loader)
  //-----------------------------------------------------------------------------

  /*
   * Sets up the association between ID and its JMS text type (standard message
   * properties only support primitives and text strings for indexing). Notice
   * that the text type must match the string result of reading the JMS property
   * in the JMS selector string. There is no typechecking for this, so
   * you will get very odd problems here if you make any mistakes.
   */

  private static final Map sPropMap = new HashMap();
  /**
   * Filled once at class load and only read afterwards, shared by every instance.
   */
  static
  {
    sPropMap.put( "ServiceID", ReservedPropertyNames.getPropertyType( "ServiceID" ));
  }

}
